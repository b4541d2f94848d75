/*
 * Pairs a NavItem with a child list that starts empty and that callers grow through getChildren to
 * nest navigation entries.
 */
package net.mitazo.indianclassicalraagas.lite.model;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

    NavItem item;
    List<TreeNode> children;

    public TreeNode(NavItem item) {
        this.children = new ArrayList<TreeNode>();
        this.item = item;
    }

    public List<TreeNode> getChildren() {
        return this.children;
    }

    public NavItem getItem() {
        return this.item;
    }
}

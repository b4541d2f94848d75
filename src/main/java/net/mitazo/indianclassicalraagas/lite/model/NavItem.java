package net.mitazo.indianclassicalraagas.lite.model;

/**
 * One navigation entry: its id, ordering, badge count with a visibility policy, title and where
 * selecting it leads.
 */
public class NavItem {

    private int itemId;
    private IconSize iconSize;
    private int order;
    private int count;
    private VisibilityPolicy visibility;
    private int titleResId;
    private NavTarget target;
    private Class<?> activityClass;
    private String title;
    private int extraFlags;

    public enum IconSize { LARGE, REGULAR, SMALL }

    public enum VisibilityPolicy { ALWAYS_SHOW, ALWAYS_HIDE, HIDE_WHEN_ZERO; }

    public enum NavTarget { FRAGMENT, ACTIVITY, CALLBACK_ACTIVITY, EXTERNAL, PARENT; }

    /**
     * Shorthand for REGULAR icon size and extraFlags 0.
     */
    public NavItem(int itemId, int order, int count, VisibilityPolicy visibility,
                      int titleResId, NavTarget target, Class<?> activityClass, String title) {
        this(itemId, IconSize.REGULAR, order, count, visibility, titleResId, target, activityClass, title);
    }

    public NavItem(int itemId, int order, int count, VisibilityPolicy visibility,
                   int titleResId, NavTarget target, Class<?> activityClass, String title, int extraFlags) {
        this(itemId, IconSize.REGULAR, order, count, visibility, titleResId, target, activityClass, title, extraFlags);
    }

    public NavItem(int itemId, IconSize iconSize, int order, int count, VisibilityPolicy visibility,
                   int titleResId, NavTarget target, Class<?> activityClass, String title) {
        this(itemId, iconSize, order, count, visibility, titleResId, target, activityClass, title, 0);
    }

    public NavItem(int itemId, IconSize iconSize, int order, int count, VisibilityPolicy visibility,
                   int titleResId, NavTarget target, Class<?> activityClass, String title, int extraFlags) {
        this.itemId = itemId;
        this.iconSize = iconSize;
        this.order = order;
        this.target = target;
        // Items that target ACTIVITY or EXTERNAL always start with a count of 0 and ALWAYS_HIDE,
        // whatever the caller passes, so those rows never show a badge from construction.
        this.count = (target == NavTarget.ACTIVITY || target == NavTarget.EXTERNAL) ? 0 : count;
        this.visibility = (target == NavTarget.ACTIVITY || target == NavTarget.EXTERNAL) ?
            VisibilityPolicy.ALWAYS_HIDE : visibility;
        this.titleResId = titleResId;
        this.activityClass = activityClass;
        this.title = title;
        this.extraFlags = extraFlags;
    }

    public VisibilityPolicy getVisibility() {
        return visibility;
    }

    /**
     * setCount is not limited by target, so it can give an ACTIVITY or EXTERNAL item a nonzero
     * count after construction.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getItemId() {
        return itemId;
    }

    public IconSize getIconSize() {
        return iconSize;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public int getExtraFlags() {
        return extraFlags;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public int getOrder() {
        return order;
    }

    public NavTarget getTarget() {
        return target;
    }
}

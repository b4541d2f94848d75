/*
 * Describes one navigation entry. Every constructor funnels into the ten-argument form, which
 * fills in REGULAR icon size and 0 extra flags when they are not given. The target is fixed at
 * construction and decides whether the badge settings passed in are kept. Only the count can
 * change afterwards, through setCount.
 */
package net.mitazo.indianclassicalraagas.lite.model;

/**
 * One navigation entry: its icon, label, badge count with a visibility policy, title, the filter
 * of the list it shows and where selecting it leads.
 */
public class NavItem {

    private int iconResId;
    private IconSize iconSize;
    private int labelResId;
    private int count;
    /**
     * For ACTIVITY and EXTERNAL targets this is always ALWAYS_HIDE, whatever the caller passed.
     */
    private VisibilityPolicy visibility;
    private int titleResId;
    private NavTarget target;
    private Class<?> activityClass;
    private String filter;
    private int extraFlags;

    public enum IconSize { LARGE, REGULAR, SMALL }

    public enum VisibilityPolicy { ALWAYS_SHOW, ALWAYS_HIDE, HIDE_WHEN_ZERO; }

    public enum NavTarget { FRAGMENT, ACTIVITY, CALLBACK_ACTIVITY, EXTERNAL, PARENT; }

    /**
     * Icon size defaults to REGULAR and extra flags to 0.
     */
    public NavItem(int iconResId, int labelResId, int count, VisibilityPolicy visibility,
                      int titleResId, NavTarget target, Class<?> activityClass, String filter) {
        this(iconResId, IconSize.REGULAR, labelResId, count, visibility, titleResId, target, activityClass, filter);
    }

    /**
     * Same as the ten-argument form with the icon size fixed at REGULAR.
     */
    public NavItem(int iconResId, int labelResId, int count, VisibilityPolicy visibility,
                   int titleResId, NavTarget target, Class<?> activityClass, String filter, int extraFlags) {
        this(iconResId, IconSize.REGULAR, labelResId, count, visibility, titleResId, target, activityClass, filter, extraFlags);
    }

    /**
     * Same as the ten-argument form with extra flags set to 0.
     */
    public NavItem(int iconResId, IconSize iconSize, int labelResId, int count, VisibilityPolicy visibility,
                   int titleResId, NavTarget target, Class<?> activityClass, String filter) {
        this(iconResId, iconSize, labelResId, count, visibility, titleResId, target, activityClass, filter, 0);
    }

    public NavItem(int iconResId, IconSize iconSize, int labelResId, int count, VisibilityPolicy visibility,
                   int titleResId, NavTarget target, Class<?> activityClass, String filter, int extraFlags) {
        this.iconResId = iconResId;
        this.iconSize = iconSize;
        this.labelResId = labelResId;
        this.target = target;
        // ACTIVITY and EXTERNAL entries drop the caller's count and policy, so they never get a
        // badge. For example, count 5 with ALWAYS_SHOW and an EXTERNAL target is stored as count 0
        // and ALWAYS_HIDE.
        this.count = (target == NavTarget.ACTIVITY || target == NavTarget.EXTERNAL) ? 0 : count;
        this.visibility = (target == NavTarget.ACTIVITY || target == NavTarget.EXTERNAL) ?
            VisibilityPolicy.ALWAYS_HIDE : visibility;
        this.titleResId = titleResId;
        this.activityClass = activityClass;
        this.filter = filter;
        this.extraFlags = extraFlags;
    }

    public VisibilityPolicy getVisibility() {
        return visibility;
    }

    /**
     * No target check here, so an ACTIVITY or EXTERNAL entry can get a nonzero count later, though
     * its visibility stays ALWAYS_HIDE.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getIconResId() {
        return iconResId;
    }

    public IconSize getIconSize() {
        return iconSize;
    }

    public int getCount() {
        return count;
    }

    public String getFilter() {
        return filter;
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

    public int getLabelResId() {
        return labelResId;
    }

    public NavTarget getTarget() {
        return target;
    }
}

/*
 * An immutable value: every field is public and final and set once by the constructor, and each
 * getter returns its field unchanged. Icon nests the icon's name and type so both travel together.
 */
package unnamed;

/**
 * What a notification shows: title, text, icon (a resource name and type), whether it stays, its colour (or null).
 */
public final class NotificationOptions {
    public final String title;
    public final String text;
    /**
     * Identifies the icon by name and type strings rather than by a resource id.
     */
    public final Icon icon;
    public final boolean ongoing;
    /**
     * The colour is boxed so that null can mean no colour. Unboxing it without a null check throws
     * NullPointerException.
     */
    public final Integer color;

    public NotificationOptions(String title, String text, Icon icon, boolean ongoing, Integer color) {
        this.title = title;
        this.text = text;
        this.icon = icon;
        this.ongoing = ongoing;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public Icon getIcon() {
        return icon;
    }

    public boolean isOngoing() {
        return ongoing;
    }

    public Integer getColor() {
        return color;
    }

    /** A resource named name of type defType. */
    public static final class Icon {
        public final String name;
        /**
         * Used together with name, so the same name under a different type refers to a different
         * resource.
         */
        public final String defType;

        public Icon(String name, String defType) {
            this.name = name;
            this.defType = defType;
        }

        public String getName() {
            return name;
        }

        public String getDefType() {
            return defType;
        }
    }
}

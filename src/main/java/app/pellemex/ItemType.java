/*
 * Defines five kinds of list item, each a subclass of ItemType that builds one instance in its
 * static initializer. Each instance can be reached both as its class's INSTANCE and as a field of
 * the same name on ItemType.
 */
package app.pellemex;

/**
 * An abstract base with no members; it only gives the five kinds below a common type.
 */
public abstract class ItemType {
    // The same instances as fields, so that Kotlin can use ItemType.ItemTypeDivider etc. as values.
    public static final ItemTypeSpacer ItemTypeSpacer = ItemType.ItemTypeSpacer.INSTANCE;
    public static final ItemTypeText ItemTypeText = ItemType.ItemTypeText.INSTANCE;
    public static final ItemTypeImage ItemTypeImage = ItemType.ItemTypeImage.INSTANCE;
    public static final ItemTypeDivider ItemTypeDivider = ItemType.ItemTypeDivider.INSTANCE;
    public static final ItemTypeLoading ItemTypeLoading = ItemType.ItemTypeLoading.INSTANCE;

    public static final class ItemTypeSpacer extends ItemType {

        public static final ItemTypeSpacer INSTANCE;

        static {
            INSTANCE = new ItemTypeSpacer();
        }
    }

    public static final class ItemTypeText extends ItemType {

        public static final ItemTypeText INSTANCE;

        static {
            INSTANCE = new ItemTypeText();
        }
    }

    public static final class ItemTypeImage extends ItemType {

        public static final ItemTypeImage INSTANCE;

        static {
            INSTANCE = new ItemTypeImage();
        }
    }


    public static final class ItemTypeDivider extends ItemType {

        public static final ItemTypeDivider INSTANCE;

        static {
            INSTANCE = new ItemTypeDivider();
        }
    }

    public static final class ItemTypeLoading extends ItemType {

        public static final ItemTypeLoading INSTANCE;

        static {
            INSTANCE = new ItemTypeLoading();
        }
    }
}

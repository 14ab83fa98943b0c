package app.pellemex

/**
 * The five memorisation modes. Each subtype is an object, used from Java through its single
 * INSTANCE.
 */
sealed class ItemType {

    object ItemTypeSpacer : ItemType()

    object ItemTypeText : ItemType()

    object ItemTypeImage : ItemType()

    object ItemTypeDivider : ItemType()

    object ItemTypeLoading : ItemType()
}

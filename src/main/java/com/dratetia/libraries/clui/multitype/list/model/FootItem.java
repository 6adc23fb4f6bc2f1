package com.dratetia.libraries.clui.multitype.list.model;

/**
 * The footer row that list adapters put after their items. It is a {@link FootModel}, so a provider
 * registered under either class draws it.
 */
public class FootItem extends FootModel {
}

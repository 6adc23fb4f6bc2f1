package com.dratetia.libraries.clinfo.data.model;

/**
 * Type key of the info list: InfoAdapter maps a topic to this class to pick the row provider.
 */
public final class SingleImageModel {
}

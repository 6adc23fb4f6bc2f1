package com.dratetia.libraries.clinfo.model;

/**
 * Grey spacer row that closes the block of pinned topics in the info list.
 */
public class SpaceModel {
}

package com.dratetia.libraries.clinfo.model;

/**
 * Row that heads the block of pinned topics in the info list.
 */
public class StickModel {
}

package com.dratetia.libraries.clui.multitype.list.model;

/** Stands for a row that has nothing to show, e.g. an empty group of items. */
public class EmptyModel {
}

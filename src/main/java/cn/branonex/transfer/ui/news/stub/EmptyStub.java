/*
 * Declares an empty public class with no state or behavior.
 */
package cn.branonex.transfer.ui.news.stub;

/**
 * Only the implicit public no-argument constructor exists.
 */
public class EmptyStub {}

/*
 * Empty base type with no fields or methods of its own.
 */
package cn.branonex.transfer.ui.news.base;

public class NewsBaseItem {
}

/*
 * Empty abstract root of the view model hierarchy, declaring no members.
 */
package cn.branonex.baojia.viewmodel;

public abstract class BaseViewModel {

}

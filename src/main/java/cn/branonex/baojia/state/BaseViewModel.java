/*
 * Empty abstract base type that AskFloorDialogRepository extends.
 */
package cn.branonex.baojia.state;

public abstract class BaseViewModel {
}

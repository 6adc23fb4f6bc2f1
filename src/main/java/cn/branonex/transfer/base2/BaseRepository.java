/*
 * Empty abstract base type, with no members, shared by the repository and view-model classes.
 */
package cn.branonex.transfer.base2;

public abstract class BaseRepository {
}

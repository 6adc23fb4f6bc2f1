/*
 * The car kind icons row of the car type list.
 */
package cn.branonex.baojia.model.citycar

data class IconGroup(var typeIcon: List<IconItem>?)

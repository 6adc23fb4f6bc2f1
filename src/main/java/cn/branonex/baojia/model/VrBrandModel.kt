/*
 * Brand record of seven non-null String fields, compared by value.
 */
package cn.branonex.baojia.model

data class VrBrandModel(
    val Id: String,
    val Name: String,
    val Spell: String,
    val CountryId: String,
    val OtherName: String,
    val EnglishName: String,
    val Logo: String
)

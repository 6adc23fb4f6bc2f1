/*
 * Holds a nullable title and body text for a privacy agreement.
 */
package cn.branonex.baojia.model

data class PrivacyAgreementModel(
        val title:String?,
        val content:String?
)

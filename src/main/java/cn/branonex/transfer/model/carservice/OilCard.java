/*
 * A Gson model of an oil card whose field names differ from the JSON keys card_id, card_type and
 * card_name; its setters also let a card be filled in locally.
 */
package cn.branonex.transfer.model.carservice;

import com.google.gson.annotations.SerializedName;

/**
 * An oil card the user keeps (or a card just looked up before adding it).
 */
public class OilCard {

    @SerializedName("card_id")
    private String cardNumber;
    @SerializedName("card_type")
    private String type;
    @SerializedName("card_name")
    private String cardOwnerName;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * The card type stays a string here, unlike the Integer type in OilCardInfo.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCardOwnerName() {
        return cardOwnerName;
    }

    public void setCardOwnerName(String cardOwnerName) {
        this.cardOwnerName = cardOwnerName;
    }
}

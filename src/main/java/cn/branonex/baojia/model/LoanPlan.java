/*
 * Flat record of one loan package offer: the adviser and company behind it, costs both as numbers
 * and as ready-made text, down and final payment rates, what the package contains, requirements
 * and rating scores. Every field is public and unchecked, and the class declares no methods of its
 * own.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class LoanPlan {
    public int ProductId;
    public int ColorId;
    public int PackageType;
    public String AdviserId;
    public String AdviserCN400;
    public String AdviserPhoto;
    public String AdviserName;
    public int AdviserRate;
    public int AdviserServeNumber;
    public int AdviserWorkingYears;
    public int AdviserCompanyId;
    public int AdviserSkillLevelId;
    public String CompanyLogoUrl;
    public String CompanyName;
    public String PackageName;
    public String PackageFeatureIcon1;
    public String PackageFeatureIcon2;
    public String TotalCostText;
    /**
     * Numeric cost fields such as TotalCost sit beside their ...Text counterparts; nothing here
     * keeps each pair in step, so changing one leaves the other as it was.
     */
    public double TotalCost;
    public double ServiceFee;
    public String TotalInterestText;
    public String MonthlyPaymentText;
    public String LoanAmountText;
    public String SecurityDepositText;
    public int OffsetDownPaymentAmount;
    /**
     * DownPayment and FinalPaymentAmount are Strings, while DownPaymentRate and FinalPaymentRate
     * next to them are doubles.
     */
    public String DownPayment;
    public String FinalPaymentAmount;
    public String FinalPaymentAmountText;
    public String DownPaymentText;
    public double DownPaymentRate;
    public double FinalPaymentRate;
    public String InterestRateText;
    public double InterestRate;
    public String MaintenanceFeeText;
    public String PurchaseTaxFeeText;
    public String InsuranceFeeText;
    public String GPSFeeText;
    public String IllegalDepositText;
    public String RecommendText;
    public String PromotionLeftTime;
    public boolean HasPromotion;
    public boolean IsRecommended;
    public String AdviserExTen;
    public int DepositAmount;
    public int RepaymentWay;
    public int RepaymentPeriod;
    public int PackageId;

    public String ApplyCount;
    public int Template;
    public boolean IsCreditCard;
    /**
     * The Contain... fields are Strings rather than booleans, unlike HasPromotion, IsRecommended
     * and IsCreditCard.
     */
    public String ContainSecurityDeposit;
    public String ContainGPS;
    public String ContainIllegalDeposit;
    public String ContainInsurance;
    public String ContainMaintenance;
    public String ContainPurchaseTax;
    public String CommonRequirementList;
    public int CommonRequirementType;
    /**
     * Requirements is a list of Strings, held apart from the single CommonRequirementList String.
     */
    public List<String> Requirements;
    public String ProductPromotionId;
    public int PackageGiftValueAmount;
    public double SuccessScore;
    public double FeedbackSpeedScore;
    public String CommentCount;
    public String CommentScore;
    public String MultiLabel;
    public String MultiLabelRemark;
}

/*
 * Computes car insurance premiums and a loan installment from four values set through setters:
 * insured amount, price ratio, no-claim years and local plate. Rate tables start with built-in
 * defaults and can be replaced through configure. Each fee method reads that state and one table,
 * and calcTotalPremium adds up the fee of every coverage in the selected set, which the select
 * presets rebuild and addCoverage or removeCoverage edit. The setters unbox their arguments, so
 * passing null throws NullPointerException, and unset values stay at zero or false.
 */
package cn.branonex.baojia.utils;

import java.util.HashSet;
import java.util.Set;

public class InsuranceCalculator {
    private boolean localPlate;
    /**
     * Compared with fixed breakpoints from 1.0 to 4.0; the default of 0 falls in the lowest band
     * of each lookup.
     */
    private float priceRatio;
    /**
     * Up to 6 selects the first glass-rate row, and it also scales the seat fee in
     * calcNoClaimBonusFee by noClaimYears - 1.
     */
    private int noClaimYears;
    private int insuredAmount;

    /**
     * Index 0 applies when priceRatio is at most 1.6 and index 1 above it; configure does not
     * replace this table.
     */
    private float[] lossRates = {0.042735044F, 0.08547009F};
    /**
     * Index 0 applies to local plates and index 1 to all others.
     */
    private int[] localBaseFees = {950, 1100};
    /**
     * Seven entries, one for each priceRatio band in getPriceBandFee, so a replacement table needs
     * at least seven.
     */
    private int[] priceBands = {300, 420, 480, 900, 1920, 3480, 5280};
    /**
     * One row for each third-party limit from 50000 to 1000000 in calcThirdPartyFee order; column
     * 0 is for local plates and column 1 for other plates.
     */
    private int[][] quotaPremiums = {{710, 659, 659}, {1026, 928, 928}, {1169, 1048, 1048}, {1270, 1131, 1131},
            {1434, 1266, 1266}, {1721, 1507, 1507}, {2242, 1963, 1963}}; // 第三者责任险 赔付限额对应保费
    /**
     * calcFlatFee reads index 0 for local plates and index 1 otherwise.
     */
    private float[] amountRates = {0.0095F, 0.009F, 0.0095F, 0.0095F}; // 车辆损失险 投保金额计费系数
    private int[] flatFees = {285, 342, 342, 357}; // 车辆损失险 固定费用
    private float[] seatRateFactors = {0.0049F, 0.0044F, 0.0044F}; //全车盗抢保费计费系数
    private int[] seatFees = {120, 140, 140}; // 全车盗抢险 固定费用
    /**
     * Row 0 applies to at most 6 no-claim years and row 1 above that; column 0 is chosen when
     * insurer is true, column 1 when false.
     */
    private float[][] claimRates  = {{0.0019F, 0.0031F}, {0.0019F, 0.003F}}; // 玻璃单独破碎险计费系数
    private float theftRate = 0.0015F; // 自燃损失险计费系数
    private float commissionRate = 0.05F; // 涉水险计费系数
    /**
     * Row i matches quotaOptions[i], and the columns split the insured amount at 300000 and
     * 500000.
     */
    private int[][] tierPremiums = {{400, 585, 850}, {570, 900, 1100}, {760, 1170, 1500}, {1140, 1780, 2250}}; // 车身划痕险保费
    private float[] passengerRates = {0.0042F, 0.004F, 0.004F}; // 司机座位责任险
    private float[] driverRates  = {0.0027F, 0.0026F, 0.0026F}; // 乘客座位责任险
    /**
     * Annual rates indexed by loan years minus one, so the five entries cover terms of 12 to 60
     * months.
     */
    private float[] installmentRates  = {0.0631F, 0.064F, 0.064F, 0.0655F, 0.0655F}; // 贷款利率

    /**
     * Allowed scratch-cover limits; position i selects row i of tierPremiums.
     */
    private static final int[] quotaOptions = {  2000, 5000, 10000, 20000 };
    /**
     * Allowed seat limits; the chosen limit is also the amount the seat rate multiplies.
     */
    private static final  int[] seatQuotaOptions = {  10000, 20000, 30000, 40000, 50000 };

    // 保险类型
    public enum InsuranceType {
        /**
         * The first seven constants have no branch in calcTotalPremium, so selecting them adds
         * nothing to the total.
         */
        GOU_ZHI_SHUI,
        JIAO_QIANG_XIAN,
        CHE_CHUAN_SHI_YONG_SHUI,
        WHOLE_INSURANCE,
        ECONOMY_INSURANCE,
        BASIC_INSURANCE,
        OPTIONAL_INSURANCE,
        // 基本险与附加险
        DI_SAN_ZHE_ZE_REN_XIAN,
        CHE_LIANG_SUN_SHI_XIAN,
        BU_JI_MIAN_PEI_TE_YUE_XIAN,
        QUAN_CHE_DAO_QIANG_XIAN,
        BO_LI_DAN_DU_PO_SUI_XIAN,
        ZI_RAN_SUN_SHI_XIAN,
        SHE_SHUI_XIAN,
        CHE_SHEN_HUA_HEN_XIAN,
        SI_JI_ZUO_WEI_ZE_REN_XIAN,
        CHENG_KE_ZUO_WEI_ZE_REN_XIAN
    }

    // 选中的保险险种
    private Set<InsuranceType> selectedCoverages;

    public InsuranceCalculator() {
        selectedCoverages = new HashSet<>();
    }

    /**
     * The arrays are kept by reference, so later edits by the caller change results; each must
     * keep the default's shape because the indices are fixed, for example seven price bands and
     * five installment rates.
     */
    public void configure(int[] localBaseFees,
                         int[] priceBands,
                         int[][] quotaPremiums,
                         float[] amountRates,
                         int[] flatFees,
                         float[] seatRateFactors,
                         int[] seatFees,
                         float[][] claimRates,
                         float theftRate,
                         float commissionRate,
                         int[][] tierPremiums,
                         float[] passengerRates,
                         float[] driverRates,
                         float[] installmentRates) {
        this.localBaseFees = localBaseFees;
        this.priceBands = priceBands;
        this.quotaPremiums = quotaPremiums;
        this.amountRates = amountRates;
        this.flatFees = flatFees;
        this.seatRateFactors = seatRateFactors;
        this.seatFees = seatFees;
        this.claimRates = claimRates;
        this.theftRate = theftRate;
        this.commissionRate = commissionRate;
        this.tierPremiums = tierPremiums;
        this.passengerRates = passengerRates;
        this.driverRates = driverRates;
        this.installmentRates = installmentRates;
    }

    public void setInsuredAmount(Integer insuredAmount) {
        this.insuredAmount = insuredAmount;
    }

    public void setPriceRatio(Float priceRatio) {
        this.priceRatio = priceRatio;
    }

    public void setNoClaimYears(Integer noClaimYears) {
        this.noClaimYears = noClaimYears;
    }

    public void setLocalPlate(Boolean localPlate) {
        this.localPlate = localPlate;
    }

    /**
     * Example: insuredAmount 200000 with priceRatio 1.2 gives round(200000 * 0.042735044) = 8547,
     * and with ratio 2.0 it gives 17094.
     */
    public int calcLossFee() {
        if(priceRatio <= 1.6F)
            return Math.round( insuredAmount * lossRates[0]);
        else
            return Math.round(insuredAmount * lossRates[1] );
    }

    public int getBaseFee() {
        return localPlate ? localBaseFees[0]: localBaseFees[1];
    }

    public int getPriceBandFee() {
        // Each bound is inclusive; for example, a ratio of 2.2 fails the checks up to 2.0, passes
        // the one at 2.5 and returns priceBands[3], which is 900.
        if(priceRatio <= 1.0) {
            return priceBands[0];
        } else if(priceRatio <= 1.6F) {
            return priceBands[1];
        } else if(priceRatio <= 2.0) {
            return priceBands[2];
        } else if(priceRatio <= 2.5) {
            return priceBands[3];
        } else if(priceRatio <= 3.0) {
            return priceBands[4];
        } else if(priceRatio <= 4.0) {
            return priceBands[5];
        } else {
            return priceBands[6];
        }
    }

    // 四项费用之和
    public int calcBasePremium() {
        // Example with the defaults, a local plate, 200000 insured and ratio 1.2: 8547 + 950 + 420
        // + 500 = 10417.
        return calcLossFee() + getBaseFee() + getPriceBandFee() + getFixedFee();
    }

    // 固定费用
    public int getFixedFee() { return 500; }

    public void selectBasicCoverages() {
        // Clearing first means each preset drops whatever was added before, including coverages
        // from addCoverage.
        selectedCoverages.clear();
        selectedCoverages.add(InsuranceType.DI_SAN_ZHE_ZE_REN_XIAN);
        selectedCoverages.add(InsuranceType.CHE_LIANG_SUN_SHI_XIAN);
        selectedCoverages.add(InsuranceType.BU_JI_MIAN_PEI_TE_YUE_XIAN);
    }

    public void selectStandardCoverages() {
        // The presets build on each other, so full coverage is the three basic items plus two seat
        // covers plus five more, ten in total.
        selectBasicCoverages();
        selectedCoverages.add(InsuranceType.SI_JI_ZUO_WEI_ZE_REN_XIAN);
        selectedCoverages.add(InsuranceType.CHENG_KE_ZUO_WEI_ZE_REN_XIAN);
    }

    public void selectFullCoverages() {
        selectStandardCoverages();
        selectedCoverages.add(InsuranceType.QUAN_CHE_DAO_QIANG_XIAN);
        selectedCoverages.add(InsuranceType.BO_LI_DAN_DU_PO_SUI_XIAN);
        selectedCoverages.add(InsuranceType.ZI_RAN_SUN_SHI_XIAN);
        selectedCoverages.add(InsuranceType.SHE_SHUI_XIAN);
        selectedCoverages.add(InsuranceType.CHE_SHEN_HUA_HEN_XIAN);
    }

    // 计算第三者责任险 赔付限额对应保费
    public int calcThirdPartyFee(Integer quota) {
        // A null limit defaults to 200000; any other value must match one of the seven cases
        // exactly, or the method throws.
        if(quota == null) {
            quota = 200000;
        }
        switch (quota) {
            case 50000:
                return localPlate ?  quotaPremiums[0][0] : quotaPremiums[0][1];
            case 100000:
                return localPlate ?  quotaPremiums[1][0] : quotaPremiums[1][1];
            case 150000:
                return localPlate ?  quotaPremiums[2][0] : quotaPremiums[2][1];
            case 200000:
                // Example: a local plate at the default limit pays quotaPremiums[3][0], which is
                // 1270.
                return localPlate ?  quotaPremiums[3][0] : quotaPremiums[3][1];
            case 300000:
                return localPlate ?  quotaPremiums[4][0] : quotaPremiums[4][1];
            case 500000:
                return localPlate ?  quotaPremiums[5][0] : quotaPremiums[5][1];
            case 1000000:
                return localPlate ?  quotaPremiums[6][0] : quotaPremiums[6][1];
        }
        throw new IllegalArgumentException("payment quota is invalid");
    }

    // 计算车辆损失险
    public int calcFlatFee() {

        if(localPlate) {
            // Example: a local plate at 200000 gives round(285 + 200000 * 0.0095) = 2185.
            return Math.round(flatFees[0] + insuredAmount * amountRates[0]);
        } else {
            return Math.round(flatFees[1] + insuredAmount * amountRates[1]);
        }
    }

    // 计算不计免赔特约险
    public int calcNonDeductibleFee(Integer quota) {
        // Twenty percent of the third-party and vehicle-loss fees together; with the examples
        // above, round((1270 + 2185) * 0.2) = 691. An invalid limit throws from calcThirdPartyFee.
        return  Math.round((calcThirdPartyFee(quota) + calcFlatFee()) * 0.2f);
    }

    // 计算全车盗抢险
    public int calcSeatFee() {
        if(localPlate) {
            // Example: a local plate at 200000 gives round(200000 * 0.0049 + 120) = 1100.
            return Math.round(insuredAmount * seatRateFactors[0] + seatFees[0]);
        } else {
            return Math.round(insuredAmount * seatRateFactors[1] + seatFees[1]);
        }
    }

    // 计算玻璃单独破碎险
    public int calcClaimFee(Boolean insurer) {
        // A null insurer flag is treated as true, which selects column 0.
        if(insurer == null) insurer = true;
        if (noClaimYears <= 6) {
            if(insurer) {
                // Example: 3 no-claim years, insurer true and 200000 insured give round(200000 *
                // 0.0019) = 380, or 620 when the flag is false.
                return Math.round(insuredAmount * claimRates[0][0]);
            } else {
                return Math.round(insuredAmount * claimRates[0][1]);
            }
        } else {
            if(insurer) {
                return Math.round(insuredAmount * claimRates[1][0]);
            } else {
                return Math.round(insuredAmount * claimRates[1][1]);
            }
        }
    }

    // 计算自燃损失险
    public int calcTheftFee() {
        // Example: round(200000 * 0.0015) = 300.
        return Math.round(insuredAmount * theftRate);
    }

    // 计算涉水险
    public int calcCommissionFee() {
        // Derived from the vehicle-loss fee, not the insured amount: round(2185 * 0.05) = 109.
        return Math.round(calcFlatFee() * commissionRate);
    }

    public void addCoverage(InsuranceType coverage) {
        selectedCoverages.add(coverage);
    }

    public void removeCoverage(InsuranceType coverage) {
        selectedCoverages.remove(coverage);
    }

    /**
     * Each argument matters only when its coverage is selected, so an invalid limit throws only in
     * that case, and null arguments fall back to each method's default. Example: basic coverage
     * for a local plate at 200000 with all nulls gives 1270 + 2185 + 691 = 4146.
     */
    public int calcTotalPremium(Integer quota, Boolean insurer, Integer quotaVehicle, Integer quotaSensuality, Integer quotaXiaofei) {
        int premium = 0;
        for (InsuranceType coverage : selectedCoverages) {
            switch (coverage) {
                case DI_SAN_ZHE_ZE_REN_XIAN:
                    premium += calcThirdPartyFee(quota);
                    break;
                case CHE_LIANG_SUN_SHI_XIAN:
                    premium += calcFlatFee();
                    break;
                case BU_JI_MIAN_PEI_TE_YUE_XIAN:
                    premium += calcNonDeductibleFee(quota);
                    break;
                case QUAN_CHE_DAO_QIANG_XIAN:
                    premium += calcSeatFee();
                    break;
                case BO_LI_DAN_DU_PO_SUI_XIAN:
                    premium += calcClaimFee(insurer);
                    break;
                case ZI_RAN_SUN_SHI_XIAN:
                    premium += calcTheftFee();
                    break;
                case SHE_SHUI_XIAN:
                    premium += calcCommissionFee();
                    break;
                case CHE_SHEN_HUA_HEN_XIAN:
                    premium += calcVehicleLossFee(quotaVehicle);
                    break;
                case SI_JI_ZUO_WEI_ZE_REN_XIAN:
                    premium += calcPassengerInsuranceFee(quotaSensuality);
                    break;
                case CHENG_KE_ZUO_WEI_ZE_REN_XIAN:
                    premium += calcNoClaimBonusFee(quotaXiaofei);
                    break;
            }
        }
        return premium;
    }

    /**
     * 车身划痕险
     */
    public int calcVehicleLossFee(Integer quota) {
        // A null limit defaults to 5000; the Integer is unboxed for the comparisons below, so they
        // compare values, not references.
        if(quota == null) { quota = 5000; }
       if(quota == quotaOptions[0]) {
           if(insuredAmount <=300000) {
               return tierPremiums[0][0];
           } else if(insuredAmount <= 500000) {
               return tierPremiums[0][1];
           }else {
               return tierPremiums[0][2];
           }
       } else if(quota == quotaOptions[1]) {
           if(insuredAmount <=300000) {
               // Example: limit 5000 with 200000 insured falls in the first tier and returns
               // tierPremiums[1][0], which is 570.
               return tierPremiums[1][0];
           } else if(insuredAmount <= 500000) {
               return tierPremiums[1][1];
           }else {
               return tierPremiums[1][2];
           }
       } else if(quota == quotaOptions[2]) {
           if(insuredAmount <=300000) {
               return tierPremiums[2][0];
           } else if(insuredAmount <= 500000) {
               return tierPremiums[2][1];
           }else {
               return tierPremiums[2][2];
           }
       } else if(quota == quotaOptions[3]) {
           if(insuredAmount <=300000) {
               return tierPremiums[3][0];
           } else if(insuredAmount <= 500000) {
               return tierPremiums[3][1];
           }else {
               return tierPremiums[3][2];
           }
       } else{
           throw new IllegalArgumentException("quota is invalid");
       }
    }

    /**
     * 司机座位责任险
     */
    public int calcPassengerInsuranceFee(Integer quota) {
        // The fee is the chosen limit times the rate and does not depend on the insured amount.
        if(quota == null) { quota = 20000; }

        if(quota == seatQuotaOptions[0]) {
            if(localPlate) {
                // Example: limit 20000 on a local plate gives round(20000 * 0.0042) = 84, and 80
                // for other plates.
                return Math.round( seatQuotaOptions[0] * passengerRates[0]);
            } else {
                return Math.round(seatQuotaOptions[0] *  passengerRates[1]);
            }
        } else if(quota == seatQuotaOptions[1]) {
            if(localPlate) {
                return Math.round(seatQuotaOptions[1] * passengerRates[0]);
            } else {
                return Math.round(seatQuotaOptions[1] * passengerRates[1]);
            }
        } else if(quota == seatQuotaOptions[2]) {
            if(localPlate) {
                return Math.round( seatQuotaOptions[2] * passengerRates[0]);
            } else {
                return Math.round(seatQuotaOptions[2] *  passengerRates[1]);
            }
        } else if(quota == seatQuotaOptions[3]) {
            if(localPlate) {
                return Math.round(seatQuotaOptions[3] * passengerRates[0]);
            } else {
                return Math.round(seatQuotaOptions[3] * passengerRates[1]);
            }
        } else if(quota == seatQuotaOptions[4]) {
            if(localPlate) {
                return Math.round(seatQuotaOptions[4] * passengerRates[0]);
            } else {
                return Math.round(seatQuotaOptions[4] * passengerRates[1]);
            }
        } {
            // Every matching branch returns, so this block runs only for a limit outside
            // seatQuotaOptions.
            throw new IllegalArgumentException("quota is invalid");
        }
    }

    /**
     * 乘客座位责任险
     */
    public int calcNoClaimBonusFee(Integer quota) {
        if(quota == null) { quota = 20000; }

        if(quota == seatQuotaOptions[0]) {
            if(localPlate) {
                // Example: limit 20000, a local plate and 3 no-claim years give round(20000 *
                // 0.0027 * 2) = 108.
                return Math.round( seatQuotaOptions[0] * driverRates[0]* (noClaimYears -1));
            } else {
                return Math.round(seatQuotaOptions[0] *  driverRates[1]* (noClaimYears -1));
            }
        } else if(quota == seatQuotaOptions[1]) {
            if(localPlate) {
                return Math.round(seatQuotaOptions[1] * driverRates[0]* (noClaimYears -1));
            } else {
                return Math.round(seatQuotaOptions[1] * driverRates[1]* (noClaimYears -1));
            }
        } else if(quota == seatQuotaOptions[2]) {
            if(localPlate) {
                return Math.round( seatQuotaOptions[2] * driverRates[0]* (noClaimYears -1));
            } else {
                return Math.round(seatQuotaOptions[2] *  driverRates[1]* (noClaimYears -1));
            }
        } else if(quota == seatQuotaOptions[3]) {
            if(localPlate) {
                return Math.round(seatQuotaOptions[3] * driverRates[0]* (noClaimYears -1));
            } else {
                return Math.round(seatQuotaOptions[3] * driverRates[1]* (noClaimYears -1));
            }
        } else if(quota == seatQuotaOptions[4]) {
            if(localPlate) {
                return Math.round(seatQuotaOptions[4] * driverRates[0]* (noClaimYears -1));
            } else {
                return Math.round(seatQuotaOptions[4] * driverRates[1]* (noClaimYears -1));
            }
        } {
            throw new IllegalArgumentException("quota is invalid");
        }

    }


    /**
     * 计算月供
     */
    public double calcMonthlyInstallment(Integer period, Float downPayment) {
        // The term defaults to 36 months and the down payment to a 0.3 fraction of the insured
        // amount.
        if(period == null) {period = 36; }
        if(downPayment == null) {downPayment = 0.3f;}
        // Integer division picks the yearly rate, so 18 months uses the 12-month rate; terms under
        // 12 or from 72 up fall outside the table and throw ArrayIndexOutOfBoundsException.
        double rate = installmentRates[(period/12) - 1];
        rate = rate/12;
        double tempRate = Math.pow(1 + rate, period);
        // Standard annuity payment on the financed part; for example, 200000 insured, 36 months
        // and 0.3 down finance 140000 at 0.064 / 12 a month, which gives about 4284.
        return (insuredAmount * (1.0f - downPayment)) * rate * tempRate / (tempRate - 1);
    }

}

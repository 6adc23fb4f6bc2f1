/*
 * Six-string record for one inquiry: pId, pCId, name, phone, time and timePeriod.
 * ReservationViewModel builds it in submitInquiry and reads it back field by field to book an
 * appointment. Every constructor argument is null-checked, so no getter returns null. equals,
 * hashCode and toString each cover all six fields.
 */
package com.dratetia.module.usedcartrader.viewmodel;

import kotlin.jvm.internal.Intrinsics;

public final class InquiryBean {
    private final String pId;
    /**
     * Unlike the other fields, this one is not final, but nothing shown here writes to it after
     * construction.
     */
    private String pCId;
    private final String name;
    private final String phone;
    private final String time;
    private final String timePeriod;

    /**
     * The last parameter is named time_period but is stored as timePeriod. Positional callers must
     * pass the arguments in exactly this order, because all six are strings and a swap would not
     * be caught at compile time.
     */
    public InquiryBean(String pId, String pCId, String name, String phone, String time, final String time_period) {
        Intrinsics.checkParameterIsNotNull(pId, "pId");
        Intrinsics.checkParameterIsNotNull(pCId, "pCId");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(phone, "phone");
        Intrinsics.checkParameterIsNotNull(time, "time");
        Intrinsics.checkParameterIsNotNull(time_period, "time_period");
        this.pId = pId;
        this.pCId = pCId;
        this.name = name;
        this.phone = phone;
        this.time = time;
        this.timePeriod = time_period;
    }

    public final String getPId() {
        return pId;
    }

    public final String getPCId() {
        return pCId;
    }

    public final String getPhone() {
        return phone;
    }

    public final String getName() {
        return name;
    }

    public final String getTime() {
        return time;
    }

    public final String getTimePeriod() {
        return timePeriod;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof InquiryBean) {
                InquiryBean inquiryBean = (InquiryBean) o;
                // All six fields must match. Comparison stops at the first mismatch, in
                // declaration order.
                if (Intrinsics.areEqual((Object) pId, (Object) inquiryBean.pId) && Intrinsics.areEqual((Object) pCId, (Object) inquiryBean.pCId) && Intrinsics.areEqual((Object) name, (Object) inquiryBean.name) && Intrinsics.areEqual((Object) phone, (Object) inquiryBean.phone) && Intrinsics.areEqual((Object) time, (Object) inquiryBean.time) && Intrinsics.areEqual((Object) timePeriod, (Object) inquiryBean.timePeriod)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running total by 31 before adding the next field's hash. With
        // every hash equal to 1, the running values are 31, 992, 30783, 954304 and 29583455, and
        // the result is 29583456.
        int hashCode = 31 * (pId != null ? pId.hashCode() : 0);
        int hashCode2 = 31 * (hashCode + (pCId != null ? pCId.hashCode() : 0));
        int hashCode3 = 31 * (hashCode2 + (name != null ? name.hashCode() : 0));
        int hashCode4 = 31 * (hashCode3 + (phone != null ? phone.hashCode() : 0));
        int hashCode5 = 31 * (hashCode4 + (time != null ? time.hashCode() : 0));
        return hashCode5 + (timePeriod != null ? timePeriod.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("InquiryBean(pId=");
        sb.append(pId);
        sb.append(", pCId=");
        sb.append(pCId);
        sb.append(", name=");
        sb.append(name);
        sb.append(", phone=");
        sb.append(phone);
        sb.append(", time=");
        sb.append(time);
        // The label uses the constructor's name time_period rather than the field name timePeriod.
        sb.append(", time_period=");
        sb.append(timePeriod);
        sb.append(")");
        return sb.toString();
    }
}

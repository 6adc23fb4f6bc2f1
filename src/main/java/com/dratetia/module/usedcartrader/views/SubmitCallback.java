/*
 * Receives a validated price request: partner ids, phone and price.
 */
package com.dratetia.module.usedcartrader.views;

public interface SubmitCallback {

    void submit(String partner_id, String partner_car_id, String phone, String price);
}

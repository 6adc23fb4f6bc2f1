/*
 * Collects one loan application's contact details, its city and ten coded choices, and can be
 * passed with Java serialization. The name, phone, certificate number and city are plain public
 * fields. The ten int choices also have pass-through getters and setters that do no range checks.
 */
package cn.branonex.baojia.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LoanApplication implements Serializable {
  public String userName;
  public String userTel;
  /**
   * Every int choice starts at -1, so 0 is a real stored value distinct from the default.
   */
  public int certificateType = -1;
  public String certificateNumber;
  public int career = -1;
  public int income = -1;
  public int insurance = -1;
  public int funds = -1;
  public int credit = -1;
  public int houseState = -1;
  public int maritalStatus = -1;
  public int education = -1;
  public int isHaveDrivingLicense = -1;
  public String cityName;
  public String cityId;
  /**
   * Starts as an empty HashMap of string keys and values, which keeps the object serializable;
   * nothing in this class fills it.
   */
  public Map<String, String> percent = new HashMap<>();

  // The fill-in screen reads and sets the choices by these names (ApplyLoanFillInfoActivity.fieldKeys).
  public int getCareer() { return career; }
  public void setCareer(int value) { career = value; }
  public int getIncome() { return income; }
  public void setIncome(int value) { income = value; }
  public int getCertificateType() { return certificateType; }
  public void setCertificateType(int value) { certificateType = value; }
  public int getIsHaveDrivingLicense() { return isHaveDrivingLicense; }
  public void setIsHaveDrivingLicense(int value) { isHaveDrivingLicense = value; }
  public int getMaritalStatus() { return maritalStatus; }
  public void setMaritalStatus(int value) { maritalStatus = value; }
  public int getCredit() { return credit; }
  public void setCredit(int value) { credit = value; }
  public int getEducation() { return education; }
  public void setEducation(int value) { education = value; }
  public int getHouseState() { return houseState; }
  public void setHouseState(int value) { houseState = value; }
  public int getInsurance() { return insurance; }
  public void setInsurance(int value) { insurance = value; }
  public int getFunds() { return funds; }
  public void setFunds(int value) { funds = value; }
}

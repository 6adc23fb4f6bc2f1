package cn.branonex.baojia.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Choice fields start at -1, so an unanswered choice is distinct from one coded 0. percent starts
 * empty, not null.
 */
public class LoanApplication implements Serializable {
  public String userName;
  public String userTel;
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
  public Map<String, String> percent = new HashMap<>();
}

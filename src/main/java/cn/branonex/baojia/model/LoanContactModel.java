/*
 * Extends ApiResult with a data object carrying one mobile string.
 */
package cn.branonex.baojia.model;

public class LoanContactModel extends ApiResult {
  public LoanContactData data;

  public static class LoanContactData {
    public String mobile;
  }
}

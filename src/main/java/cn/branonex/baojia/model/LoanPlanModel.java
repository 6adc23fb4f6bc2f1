/*
 * Extends ApiResult with data holding a plan URL and a frame of state, title and src.
 */
package cn.branonex.baojia.model;

public class LoanPlanModel extends ApiResult {
  public LoanPlanData data;

  public class LoanPlanData {
    public LoanPlanFrame iframe;
    public String loan_plan_url;

    public class LoanPlanFrame {
      public String state;
      public String title;
      public String src;
    }
  }
}

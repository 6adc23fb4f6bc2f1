package cn.branonex.baojia.model;

public class LoanTipsModel extends ApiResult {
  public LoanTips data;

  /**
   * Non-static inner classes: each instance refers to an enclosing instance.
   */
  public class LoanTips {
    public LoanTipsFrame iframe;
    public String from_tips;
    /**
     * "1": the result page also asks for the name that was not sent.
     */
    public String jump_type;

    public class LoanTipsFrame {
      public String title;
      public String src;
      public String state;
    }
  }
}

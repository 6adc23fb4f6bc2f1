package cn.branonex.baojia.model;

import java.util.List;

/**
 * The extra questions asked after a floor-price enquiry.
 */
public class QuestionConfig {
    private List<InfoTagsModel> questionList;

    public List<InfoTagsModel> getQuestionList() {
        return questionList;
    }
}

package cn.branonex.baojia.model;

/**
 * What an enquiry's result page shows.
 */
public class AskResultInfo {
}

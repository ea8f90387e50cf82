package com.lorrarel.main.bean;

/**
 * The answer to sending a comment when it fails: its code and message.
 */
public class CommentResult extends BaseResultInfo {
}

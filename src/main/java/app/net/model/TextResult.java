/*
 * A result model that adds a plain text field to BaseResult.
 */
package app.net.model;

import response.BaseResult;

/**
 * 返回文本结果
 *
 */
public class TextResult extends BaseResult{
    public String text;
}

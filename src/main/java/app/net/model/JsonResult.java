/*
 * A result model that adds a parsed JSON object to BaseResult.
 */
package app.net.model;

import org.json.JSONObject;

import response.BaseResult;

/**
 * json结果结果
 *
 */
public class JsonResult extends BaseResult{
    public JSONObject json;
}

/*
 * A base activity that fetches an API key, image pages and tag records over HTTP with
 * AsyncHttpClient and hands the parsed results to listener callbacks. A caller registers listeners
 * through the setters and calls CallApiForKey. It then passes the key it receives to
 * CallApiImageListCategory or CallApiListSubCategory. Each response handler parses the JSON body
 * into model objects and appends them to a list field that the activity keeps between calls. It
 * then passes that whole list to the matching listener. Listener fields are read only when a
 * response arrives, so a listener set after a request starts but before its reply still gets the
 * result.
 */
package com.prisanex.hdbakground.cartoon.comica.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.prisanex.hdbakground.cartoon.comica.Constant;
import com.prisanex.hdbakground.cartoon.comica.interfaces.ApiListnerImageCategoryList;
import com.prisanex.hdbakground.cartoon.comica.interfaces.ApiListnerKey;
import com.prisanex.hdbakground.cartoon.comica.interfaces.ApiListnerTagCategoryList;
import com.prisanex.hdbakground.cartoon.comica.model.CategoryListImageModel;
import com.prisanex.hdbakground.cartoon.comica.model.CategoryTagModel;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    /**
     * Image results from every CallApiImageListCategory call on this activity are appended here,
     * and the list is not cleared in this class. For example, two calls with limit 20 and skip 0,
     * then skip 20, leave 40 items, and the second callback receives all 40.
     */
    ArrayList<CategoryListImageModel> categoryimages =new ArrayList<CategoryListImageModel>();
    /**
     * Works like categoryimages for tag results: each CallApiListSubCategory call appends to it,
     * and the listener receives the whole accumulated list.
     */
    ArrayList<CategoryTagModel> categorytag =new ArrayList<CategoryTagModel>();
    /**
     * One listener per request kind; a request whose listener is null when its reply arrives has
     * its result reported nowhere, except where a handler calls the listener without checking.
     */
    private ApiListnerImageCategoryList apiListnerImageCategoryList;
    private ApiListnerKey apiListnerKey;
    private ApiListnerTagCategoryList apiListnerTagCategoryList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public void setApiCategoryTagListnerList(ApiListnerTagCategoryList apiListnerTagCategoryList) {
        this.apiListnerTagCategoryList=apiListnerTagCategoryList;
    }
    public void setApiCategoryImageListnerList(ApiListnerImageCategoryList apiListnerImageCategoryList) {
        this.apiListnerImageCategoryList=apiListnerImageCategoryList;
    }
    public void setApiKey(ApiListnerKey apiListnerKey) {
        this.apiListnerKey = apiListnerKey;
    }
    /**
     * The request runs asynchronously, so this returns at once and the key arrives later through
     * onSccessKey or onFailedKey.
     */
    public void CallApiForKey() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(Constant.KEY_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The bytes are decoded with the platform default charset.
                String response = new String(responseBody);
                // The response carries the api key, so its body is not logged
                Log.d("Data", "onSuccess: ====>" + response.length());
                try {
                    JSONObject obj = new JSONObject(response);
                    // A body without a string "apiKey" throws here, and the listener gets the failure.
                    String key = obj.getString("apiKey");
                    // The key is delivered only after parsing succeeds, so a listener never
                    // receives a partial or empty value from this path.
                    if (apiListnerKey!=null){
                        apiListnerKey.onSccessKey(key);
                    }
                    Log.d("TAG", "newdata===> received");

                } catch (JSONException e) {
                    // A malformed body reaches the same onFailedKey callback as a network error,
                    // so the listener cannot tell the two apart.
                    e.printStackTrace();
                    if (apiListnerKey!=null){
                        apiListnerKey.onFailedKey();
                    }
                }
                Log.d("", "onSuccess:===> " + responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("", "onFailure:===> ");
                if (apiListnerKey!=null){
                    apiListnerKey.onFailedKey();
                }
            }
        });
    }
    /**
     * tag_key is written as a number into the $in list. For example, tag 5, limit 20 and skip 40
     * give q={"moduleId":{$in:[5]}}&l=20&sk=40, which asks for the third page of 20.
     */
    public void CallApiImageListCategory(String api_key,int tag_key,int limit,int skip) {
        // Query images of the given module, paged by limit (l) and skip (sk)
        String URL = Constant.API_URL + "demo_db/collections/tbl_images?apiKey="+api_key+"&q={\"moduleId\":{$in:["+tag_key+"]}}&l="+limit+"&sk="+skip;
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                Log.e("Data", "onSuccess: ====>" + response);
                try {
                    JSONArray array = new JSONArray(response);
                    // An empty array is reported as onSccess(null) rather than as a list, which
                    // lets a caller paging with skip tell that no more items exist.
                    if(array.length()!=0){
                        // Items are added in response order, after any items left from earlier
                        // pages.
                        for (int count = 0; count < array.length(); count++) {
                            JSONObject jsonObject = array.getJSONObject(count);
                            // Every field is read with getString, so one missing key throws,
                            // abandons the rest of the page and reports it as failed, while items
                            // already added stay in the list.
                            String price = jsonObject.getString("price");
                            String name = jsonObject.getString("name");
                            String preview = jsonObject.getString("preview");
                            String dpreview = jsonObject.getString("dpreview");
                            String videoUrl = jsonObject.getString("videoUrl");
                            String downurl = jsonObject.getString("downurl");
                            String tagid = jsonObject.getString("tagid");
                            CategoryListImageModel categoryListImageModel= new CategoryListImageModel();
                            categoryListImageModel.setPrice(price);
                            categoryListImageModel.setName(name);
                            categoryListImageModel.setPreview(preview);
                            categoryListImageModel.setDpreview(dpreview);
                            categoryListImageModel.setVideoUrl(videoUrl);
                            categoryListImageModel.setDownurl(downurl);
                            categoryListImageModel.setTagid(tagid);
                            categoryimages.add(categoryListImageModel);
                        }
                        // The listener receives the shared field itself, so later pages keep
                        // adding to the same list object that it was given.
                        if (apiListnerImageCategoryList!=null){
                            apiListnerImageCategoryList.onSccess(categoryimages);
                        }
                    }else  {
                        apiListnerImageCategoryList.onSccess(null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Here the failure comes from unparsable JSON or a missing field, which the
                    // listener cannot tell apart from an HTTP failure.
                    if (apiListnerImageCategoryList!=null){
                        apiListnerImageCategoryList.onFailed();
                    }
                }
                Log.e("", "onSuccess:===> " + responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The error's message is logged, and the listener is then told the page failed.
                Log.e("", "onFailure:===> "+error.getMessage());
                if (apiListnerImageCategoryList!=null){
                    apiListnerImageCategoryList.onFailed();
                }
            }
        });
    }
    /**
     * ids goes into the $in list verbatim, so it must be a comma-separated list of numeric ids.
     * For example, "3,7" gives q={"id":{$in:[3,7]}}.
     */
    public void CallApiListSubCategory(String key,String ids) {
        String URL =Constant.API_URL + "demo_db/collections/tbl_tags?apiKey="+key+"&q={\"id\":{$in:["+ids+"]}}";
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

        asyncHttpClient.get(URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                Log.d("Data", "onSuccess: ====>" + response);
                try {
                    // Unlike the image request, an empty array is not treated as a special case:
                    // the listener still gets onSccessTag with the list, which holds only tags
                    // from earlier calls or nothing.
                    JSONArray array = new JSONArray(response);
                    // Tags are appended in response order to the list shared across calls, so
                    // repeating a request for the same ids adds duplicate entries.
                    for (int count = 0; count < array.length(); count++) {
                        JSONObject jsonObject = array.getJSONObject(count);
                        // getInt throws on a missing or non-numeric field, with the same effect:
                        // earlier tags stay added and the listener gets the failure.
                        Integer id = jsonObject.getInt("id");
                        String pic = jsonObject.getString("pic");
                        String name = jsonObject.getString("name");
                        String description = jsonObject.getString("description");
                        Integer likeCount = jsonObject.getInt("likeCount");
                        Integer downCount = jsonObject.getInt("downCount");
                        Integer resourceCount = jsonObject.getInt("resourceCount");
                        CategoryTagModel categoryTagModel= new CategoryTagModel();
                        categoryTagModel.setId(id);
                        categoryTagModel.setPic(pic);
                        categoryTagModel.setName(name);
                        categoryTagModel.setDescription(description);
                        categoryTagModel.setLikeCount(likeCount);
                        categoryTagModel.setDownCount(downCount);
                        categoryTagModel.setResourceCount(resourceCount);
                        categorytag.add(categoryTagModel);
                    }
                    // The shared list object is passed itself, so the listener's reference keeps
                    // changing as later calls append to it.
                    if (apiListnerTagCategoryList!=null){
                        apiListnerTagCategoryList.onSccessTag(categorytag);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error and an HTTP failure both end in onFailedTag, with no detail
                    // passed on.
                    if (apiListnerTagCategoryList!=null){
                        apiListnerTagCategoryList.onFailedTag();
                    }
                }
                Log.d("", "onSuccess:===> " + responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The status code and error are not logged here, unlike the image request's
                // failure path, which logs the message.
                Log.d("", "onFailure:===> ");
                if (apiListnerTagCategoryList!=null){
                    apiListnerTagCategoryList.onFailedTag();
                }
            }
        });
    }
}

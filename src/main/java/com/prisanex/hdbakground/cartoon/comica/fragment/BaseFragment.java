/*
 * Gives fragments three asynchronous HTTP calls against the wallpaper backend and hands the parsed
 * results to listener callbacks. The usual order is CallApiForKey first, whose listener receives
 * the key, then CallApiListCategory or CallApiListSubCategory with that key. Each call reports
 * either a success with data or a failure when the request fails or the body does not parse.
 * Listeners are optional; if none is set, the result is only logged. Parsed models are added to
 * the category and categorytag list fields, and those fields are what the listeners receive.
 */
package com.prisanex.hdbakground.cartoon.comica.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.prisanex.hdbakground.cartoon.comica.Constant;
import com.prisanex.hdbakground.cartoon.comica.activity.BaseActivity;
import com.prisanex.hdbakground.cartoon.comica.interfaces.ApiListnerCategoryList;
import com.prisanex.hdbakground.cartoon.comica.interfaces.ApiListnerKey;
import com.prisanex.hdbakground.cartoon.comica.interfaces.ApiListnerTagCategoryList;
import com.prisanex.hdbakground.cartoon.comica.model.CategoryTagModel;
import com.prisanex.hdbakground.cartoon.comica.model.HomeCategoryModel;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses act as listeners and start the calls; this class builds no view of its own, since
 * onCreateView just defers to Fragment.
 */
public class BaseFragment extends Fragment {
    BaseActivity baseActivity;
    /**
     * Static, so the most recently fetched key is shared by every BaseFragment instance within the
     * process.
     */
    public static String newdata;
    ApiListnerCategoryList apiListnerCategoryList;
    ApiListnerKey apiListnerKey;
       /**
        * Parsed categories collect here across calls; nothing in this class clears the list, so a
        * second CallApiListCategory appends to the first result.
        */
       ArrayList<HomeCategoryModel> category = new ArrayList<HomeCategoryModel>();
    /**
     * Tags from CallApiListSubCategory accumulate here under the same rule.
     */
    ArrayList<CategoryTagModel> categorytag = new ArrayList<>();
    private ApiListnerTagCategoryList apiListnerTagCategoryList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable  Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Each handler reads its listener field when the response arrives, not when the call starts; a
     * null listener means the outcome is only logged.
     */
    public void setApiCategoryListnerList(ApiListnerCategoryList apiListnerCategoryList )
    {
        this.apiListnerCategoryList = apiListnerCategoryList;
    }
    public void setApiCategoryTagListnerList(ApiListnerTagCategoryList apiListnerTagCategoryList )
    {
        this.apiListnerTagCategoryList = apiListnerTagCategoryList;
    }
    public void setApiKey(ApiListnerKey apiListnerKey )
    {
        this.apiListnerKey = apiListnerKey;
    }

    // GET DATA .....
    public void CallApiForKey()
    {
        // Requests Constant.KEY_URL with no parameters; the key it returns is needed by both list
        // calls below.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Constant.KEY_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset.
                String str = new String(responseBody);
                Log.e("Data", "onSuccess: ====>" +  str);
                try
                {
                    // The body must be a JSON object with an "apiKey" string. If it is not, the
                    // JSONException is caught and the listener gets the failure.
                    JSONObject jsonObject = new JSONObject(str);

                    // The key is stored in the static field before the listener runs, so other
                    // fragments can reuse it.
                    newdata = jsonObject.getString("apiKey");
                    if(apiListnerKey != null)
                    {
                        apiListnerKey.onSccessKey(newdata);
                    }
                    Log.e("TAG","newdata===> "+newdata);

                } catch (JSONException e)
                {
                    e.printStackTrace();
                    if(apiListnerKey != null)
                    {
                        apiListnerKey.onFailedKey();
                    }
                }

                Log.d("", "onSuccess:===> " + responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Covers network errors and non-success HTTP status codes; the listener gets the
                // same onFailedKey as for a parse error, so callers cannot tell the two apart.
                Log.d("", "onFailure:===> ");
                if(apiListnerKey != null)
                {
                    apiListnerKey.onFailedKey();
                }
            }
        });
    }

    public void CallApiListCategory(String key)
    {
        // For key abc this builds API_URL followed by
        // opixel_wallpaper/collections/tbl_category?apiKey=abc, with the key appended as given.
        String url = Constant.API_URL + "opixel_wallpaper/collections/tbl_category?apiKey="+key;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                Log.e("Data", "onSuccess: ====>" +  str);
                 try
                {
                    // The body must be a JSON array. Every element needs moduleId as an int plus
                    // moduleName, pic and tagid. One bad element aborts the loop and reports the
                    // failure, but items parsed before it stay in the list.
                    JSONArray jsonArray = new JSONArray(str);
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        int moduleId = jsonobject.getInt("moduleId");
                        String moduleName = jsonobject.getString("moduleName");
                        String pic = jsonobject.getString("pic");
                         String tagid = jsonobject.getString("tagid");
                        HomeCategoryModel model = new HomeCategoryModel();
                        model.setModuleId(moduleId);
                        model.setModuleName(moduleName);
                        model.setPic(pic);
                        model.setTagid(tagid);
                        category.add(model);
                    }
                    if(apiListnerCategoryList!=null)
                    {
                        // The listener receives the field itself, not a copy, so it shares the
                        // list with this fragment.
                        apiListnerCategoryList.onSccess(category);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    if(apiListnerCategoryList!=null)
                    {
                        apiListnerCategoryList.onFailed();
                    }
                }
                Log.d("", "onSuccess:===> " + responseBody);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("", "onFailure:===> ");
                // A network or HTTP error is reported with the same onFailed used for a parse
                // error.
                if(apiListnerCategoryList!=null)
                {
                    apiListnerCategoryList.onFailed();
                }
            }
        });
    }
    /**
     * Fetches tag records whose id is in the given list. id is placed inside a JSON-style query,
     * so a value such as 3,7 yields q={"id":{$in:[3,7]}} and matches both tags.
     */
    public void CallApiListSubCategory(String key, String id)
    {
        String url = Constant.API_URL + "opixel_wallpaper/collections/tbl_tags?apiKey="+key+"&q={\"id\":{$in:[" + id + "]}}";
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                Log.d("Data", "onSuccess: ====>" +  str);
                try
                {
                    // Same rule as the category list: one element missing id, pic, name,
                    // description or any count aborts the loop and reports onFailedTag.
                    JSONArray jsonArray = new JSONArray(str);
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        // This local id shadows the method parameter id inside the loop; the
                        // parameter was only needed to build the URL.
                        Integer id = jsonobject.getInt("id");
                        String pic = jsonobject.getString("pic");
                        String name = jsonobject.getString("name");
                        String description = jsonobject.getString("description");
                        Integer likeCount = jsonobject.getInt("likeCount");
                        Integer downCount = jsonobject.getInt("downCount");
                        Integer resourceCount = jsonobject.getInt("resourceCount");
                        CategoryTagModel model = new CategoryTagModel();

                        model.setId(id);
                        model.setPic(pic);
                        model.setName(name);
                        model.setDescription(description);
                        model.setLikeCount(likeCount);
                        model.setDownCount(downCount);
                        model.setResourceCount(resourceCount);
                        categorytag.add(model);
                    }
                    if(apiListnerTagCategoryList!=null)
                    {
                        // As with the category list, the listener gets the accumulating
                        // categorytag field.
                        apiListnerTagCategoryList.onSccessTag(categorytag);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    if(apiListnerTagCategoryList!=null)
                    {
                        apiListnerTagCategoryList.onFailedTag();
                    }
                }
                Log.d("", "onSuccess:===> " + responseBody);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any transport or HTTP error ends here and reports onFailedTag.
                Log.d("", "onFailure:===> ");
                if(apiListnerTagCategoryList!=null)
                {
                    apiListnerTagCategoryList.onFailedTag();
                }
            }
        });

    }
}

/*
 * Turns a JSON array of news items into News objects: parseNewsList converts the text to an array
 * via JsonUtility and maps each element, in order, through parseNews.
 */
package app.catalog.json;

import app.model.News;

import android.core.DateUtils;
import android.core.JsonUtility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsMapper {
    private static News parseNews(JSONObject j) throws ParseException {
        News news = new News();
        news.id = JsonUtility.optParsed(j, "Id");
        news.newsFamilyId = JsonUtility.optParsed(j, "NewsFamilyId");
        news.type = j.optInt("Type");
        news.icon = JsonUtility.optParsed(j, "Icon");
        // All three dates go through DateUtils.parseDate, so one unparsable date throws
        // ParseException and no list is returned.
        news.beginDate = DateUtils.parseDate(j.optString("BeginDate"));
        news.endDate = DateUtils.parseDate(j.optString("EndDate"));
        news.createdDate = DateUtils.parseDate(j.optString("CreatedDate"));
        news.position = j.optInt("Position");
        news.enabled = j.optBoolean("Enabled");
        news.title = j.optString("Title");
        return news;
    }

    public static List parseNewsList(String json) throws ParseException {
        List newsList = new ArrayList();

        JSONArray newsArray = JsonUtility.toJsonArray(json);

        for (int i = 0; i < newsArray.length(); i++) {
            // Each element must be a JSON object, since optJSONObject yields null otherwise and
            // parseNews reads from it directly.
            JSONObject newsJson = newsArray.optJSONObject(i);
            News news = parseNews(newsJson);
            newsList.add(news);
        }
        return newsList;
    }
}

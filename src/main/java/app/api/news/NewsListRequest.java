/*
 * Requests one page of a news family's items and parses the response into News objects through
 * NewsMapper.
 */
package app.api.news;

import app.catalog.json.NewsMapper;

import android.core.ApiRequest;
import android.core.Guid;
import android.core.UrlUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/** 获取新闻列表 */
public class NewsListRequest extends ApiRequest {

    public NewsListRequest(Guid familyId, int start, int count,String sort,boolean includingDisabledContent) {
        // Arguments fill placeholders by index, not by order: sort is {1} and start {2}, so start
        // 0 and count 20 give start=0&count=20 after the sort value.
        setUrl(UrlUtils.formatUrl("newsfamilies/{0}/news?sort={1}&start={2}&count={3}&includingDisabledContent={4}", familyId, sort, String.valueOf(start), String.valueOf(count), String.valueOf(includingDisabledContent)));
    }

    public ArrayList getNews() {
        return (ArrayList) getResponse();
    }

    @Override
    protected Object parse(String result) throws ParseException {
        List newsList = NewsMapper.parseNewsList(result);
        return newsList;
    }
}

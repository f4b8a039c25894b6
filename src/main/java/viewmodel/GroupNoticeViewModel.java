/*
 * Sends a guild notice change through CircleViewModel.send with the four fields as parameters, and
 * publishes the reply, typed as WrapperBean of Object, to updateResult.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.torteren.secondmoveliveproject.bean.WrapperBean;

import java.util.Map;

import rb.CircleViewModel;

/**
 * 公会公告
 */
public class GroupNoticeViewModel {

    private final MutableLiveData<WrapperBean<Object>> updateResult = new MutableLiveData<>();

    /** 修改公告的结果 */
    public LiveData<WrapperBean<Object>> getUpdateResult() {
        return updateResult;
    }

    public void updateNotice(String groupId, String userId, String noticeTitle, String noticeContent) {
        // Map.of throws NullPointerException if any of the four strings is null, before any
        // request is made.
        CircleViewModel.send(BaseNetWorkAllApi.APP_GROUP_NOTICE, Map.of("groupId", groupId, "userId", userId,
                "noticeTitle", noticeTitle, "noticeContent", noticeContent), new TypeToken<WrapperBean<Object>>() {
        }.getType(), updateResult);
    }
}

/*
 * Loads one page of the couple list through CircleViewModel.send and publishes the reply, typed as
 * a list of CoupleBean, to the single LiveData read through getData.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.torteren.secondmoveliveproject.bean.CoupleBean;
import com.torteren.secondmoveliveproject.bean.WrapperBean;

import java.util.ArrayList;
import java.util.Map;

import rb.CircleViewModel;

/**
 * 情侣列表
 */
public class CoupleListViewModel {

    private final MutableLiveData<WrapperBean<ArrayList<CoupleBean>>> data = new MutableLiveData<>();

    public LiveData<WrapperBean<ArrayList<CoupleBean>>> getData() {
        return data;
    }

    /** 取第 page 页 */
    public void load(int page) {
        // Map.of builds an immutable one-entry map; the int page is boxed, so it can never be a
        // null value.
        CircleViewModel.send(BaseNetWorkAllApi.APP_COUPLE_LIST, Map.of("pageNo", page),
                new TypeToken<WrapperBean<ArrayList<CoupleBean>>>() {
                }.getType(), data);
    }
}

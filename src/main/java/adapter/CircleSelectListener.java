/*
 * Declares a nested callback that hands over the circle the user picked.
 */
package adapter;

import com.torteren.secondmoveliveproject.bean.circle.CircleBean;

/**
 * 圈子选择的回调
 */
public interface CircleSelectListener {

    interface Callback {
        /** 选中一个圈子 */
        void onSelected(CircleBean circle);
    }
}

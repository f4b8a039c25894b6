/*
 * Seeds one unpaid join order for circle 2 from user 1 and opens the order list for a CircleBean
 * holding only id 2. It waits for a single row showing the buyer, the order kind, the amount and
 * the status.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import static testing.TestServer.*;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.*;
import com.torteren.secondmoveliveproject.bean.circle.CircleBean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class CircleOrderActivityTest {

    @Test
    public void ownerSeesOrders() throws Exception {
        var server = start();
        // JsonParser.parseString is lenient, so unquoted keys and single quotes are accepted in
        // the seeded order.
        server.orders.put("o", JsonParser.parseString("{userId:1,kind:'join',amount:'9',circleId:2}").getAsJsonObject());
        signIn("13800000003");
        RecyclerView list = Robolectric.buildActivity(CircleOrderActivity.class, new Intent().putExtra("data",
                new Gson().fromJson("{id:2}", CircleBean.class))).setup().get().findViewById(com.xttxqq.slpp.R.id.orderList);
        waitUntil(() -> list.getChildCount() == 1 && ((TextView) list.getChildAt(0)).getText().equals("小林 加入圈子 ¥9 待支付"));
        // The server is stopped only after the row matched; an assertion failure in waitUntil
        // leaves it running.
        server.stop();
    }
}

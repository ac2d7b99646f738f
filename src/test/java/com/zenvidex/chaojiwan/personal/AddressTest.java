/*
 * Drives the address screens opened from the Me tab: the list, the add and edit form, and the area
 * picker. Results are passed between activities by hand. openForResult records the intent each
 * callee was started with, and returnTo gives the callee's result code and data back to its caller
 * under that intent. save presses the form's save button and returns the latest toast, which the
 * tests compare with each validation message. Each flow ends by checking the server's stored
 * addresses as well as what the list shows.
 */
package com.zenvidex.chaojiwan.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvidex.chaojiwan.AppRunner;
import com.zenvidex.chaojiwan.R;
import com.zenvidex.chaojiwan.activity.personal.address.AddAddressActivity;
import com.zenvidex.chaojiwan.activity.personal.address.MyAddressListActivity;
import com.zenvidex.chaojiwan.activity.personal.address.SelectAreaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shipping addresses: list, add with the area picker, edit, delete, and the refused inputs. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Maps each started screen to the intent that opened it, so its result can later be returned
     * under the same request.
     */
    private final Map<Activity, Intent> requests = new HashMap<>();
    private MyAddressListActivity list;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh address list, reached through the Me tab's address entry.
        MeTab.open().findViewById(R.id.personal_address).performClick();
        list = (MyAddressListActivity) AppRunner.next();
    }

    private JsonArray addresses() {
        return AppRunner.server().store().user(AppRunner.PHONE).getAsJsonArray("addresses");
    }

    /** Starts the screen the app asked for, lets it finish, and hands its result back to the caller. */
    private Activity openForResult(View button) {
        button.performClick();
        AppRunner.settle();
        // Peeked, not taken, so AppRunner.next can still consume the same start and build the
        // activity.
        Intent request = shadowOf(app).peekNextStartedActivity();
        Activity callee = AppRunner.next();
        // Keyed by the activity instance, so returnTo must be given that same instance.
        requests.put(callee, request);
        return callee;
    }

    private void returnTo(Activity caller, Activity callee) {
        // The callee must have finished; until then it may not have set its final result.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(requests.get(callee),
                shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        AppRunner.settle();
    }

    private String save(Activity add) {
        add.findViewById(R.id.add_address_save_btn).performClick();
        AppRunner.settle();
        // Returns the last toast shown, so a save that shows none would return an earlier toast.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sets all three fields on every call, so a later fill overwrites the earlier values.
     */
    private void fill(Activity add, String name, String phone, String detail) {
        ((EditText) add.findViewById(R.id.add_address_name_edit)).setText(name);
        ((EditText) add.findViewById(R.id.add_address_phone_edit)).setText(phone);
        ((EditText) add.findViewById(R.id.add_address_detail_edit)).setText(detail);
    }

    @Test
    public void addAnAddressWithTheAreaPicker() {
        List<String> texts = AppRunner.texts(list);
        // The whole text list is the failure message, so a failed check shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(List.of("江苏省苏州市吴中区东吴北路66号3幢201", "默认地址", "江苏省南京市秦淮区中山南路8号")));

        Activity add = openForResult(list.findViewById(R.id.core_title_action_icon));
        assertTrue(AppRunner.texts(add).contains("新建收货地址"));
        fill(add, "李华", "13900000009", "干将西路1号");
        Activity area = openForResult(add.findViewById(R.id.add_address_city_view));
        assertTrue(area instanceof SelectAreaActivity);
        Spinner districts = area.findViewById(R.id.select_city_district);
        // The picker offers three districts; index 2 is the one that shows on the form after
        // confirming.
        assertEquals(3, districts.getAdapter().getCount());
        districts.setSelection(2);
        // Settling after the selection lets the spinner's listener run before confirming.
        AppRunner.settle();
        area.findViewById(R.id.select_city_btn_confirm).performClick();
        returnTo(add, area);
        assertTrue(AppRunner.texts(add).contains("江苏省苏州市姑苏区"));

        // Marks the new address as the default, which is stored as is_default 1.
        add.findViewById(R.id.add_address_defalult).performClick();
        assertEquals("新建成功", save(add));
        returnTo(list, add);
        // The new address is appended after the two existing ones, at index 2.
        JsonObject saved = addresses().get(2).getAsJsonObject();
        // Joins the stored fields with spaces so all of them are compared in one assert.
        assertEquals("李华 13900000009 320508 江苏省苏州市姑苏区 干将西路1号 1", String.join(" ", saved.get("contact").getAsString(),
                saved.get("phone").getAsString(), saved.get("county").getAsString(), saved.get("district").getAsString(),
                saved.get("address").getAsString(), saved.get("is_default").getAsString()));
        assertEquals(3, ((ListView) list.findViewById(R.id.address_list_listview)).getAdapter().getCount());
        assertTrue(AppRunner.texts(list).contains("江苏省苏州市姑苏区干将西路1号"));
    }

    @Test
    public void emptyContactPhoneOrAreaAndABadPhoneAreRefused() {
        Activity add = openForResult(list.findViewById(R.id.core_title_action_icon));
        fill(add, "", "13900000009", "干将西路1号");
        assertEquals("收货人不能为空", save(add));
        fill(add, "李华", "", "干将西路1号");
        assertEquals("手机号不能为空", save(add));
        fill(add, "李华", "13900000009", "干将西路1号");
        // With name and phone filled, the missing area is what is refused, since this form never
        // picked one.
        assertEquals("省市区不能为空", save(add));

        ListView rows = list.findViewById(R.id.address_list_listview);
        // Row 1 is the second stored address, which is edited in place.
        Activity edit = openForResult(rows.getChildAt(1).findViewById(R.id.address_list_item_edit));
        assertTrue(AppRunner.texts(edit).contains("编辑收货地址"));
        fill(edit, "张小明", "1390000", "中山南路8号");
        // A seven-digit phone is refused, and the asserts below show nothing was stored.
        assertEquals("请输入正确的手机号", save(edit));
        assertEquals(2, addresses().size());
        assertEquals("13800000001", addresses().get(1).getAsJsonObject().get("phone").getAsString());
    }

    @Test
    public void editAndDeleteAnAddress() {
        ListView rows = list.findViewById(R.id.address_list_listview);
        Activity edit = openForResult(rows.getChildAt(1).findViewById(R.id.address_list_item_edit));
        fill(edit, "王芳", "13900000008", "中山南路9号");
        assertEquals("修改成功", save(edit));
        returnTo(list, edit);
        assertEquals("王芳", addresses().get(1).getAsJsonObject().get("contact").getAsString());
        assertTrue(AppRunner.texts(list).contains("王芳"));

        // The long-click listener is called directly; a long press on a row asks before deleting.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除收货地址吗？", shadowOf(ask).getMessage().toString());
        // The positive button confirms, and both the server and the list drop to one address.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, addresses().size());
        assertEquals(1, rows.getAdapter().getCount());
        assertFalse(AppRunner.texts(list).contains("王芳"));
    }
}

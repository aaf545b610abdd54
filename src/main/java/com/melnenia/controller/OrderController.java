/*
 * Keeps the app's order list. Orders saved on the device live in a JSON file and are loaded into a
 * name-keyed map when the controller is built. Orders fetched from the server are merged into the
 * same map but are also kept in their own list. Edits go through addOrder and the delete methods,
 * which call saveOrders to rebuild the local list without server orders, sort it, write the file
 * and post an update event. getOrders joins both lists and filters them by the current search
 * text, and order ids come from a counter stored in a separate file.
 */
package com.melnenia.controller;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.melnenia.entities.Order;
import com.melnenia.eventbus_events.OnStartLoading;
import com.melnenia.eventbus_events.auth.OnAuthFailed;
import com.melnenia.eventbus_events.orders.OnFinishOrdersLoading;
import com.melnenia.eventbus_events.orders.OnOrdersUpdated;
import com.melnenia.lib.retrofit.MelneniaRequest;
import com.melnenia.lib.retrofit.MelneniaResponse;
import com.melnenia.lib.utils.FileHelper;
import com.melnenia.rest.MelneNiaAPI;
import com.melnenia.utils.DataHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;

public class OrderController {

    private MelneNiaAPI melneNiaAPI;
    private Order currentOrder;
    /**
     * Holds local and server orders keyed by name, so a later put under the same name replaces the
     * earlier order.
     */
    private HashMap<String, Order> ordersMap;
    /**
     * orders holds only local orders, as built by the constructor or saveOrders, while
     * serverOrders holds the last server result and starts empty rather than null.
     */
    private List<Order> orders, serverOrders = new ArrayList<>();
    /**
     * Fallback counter that getNextOrderId uses when the counter file gives no number.
     */
    private int orderNum = 1;
    private String searchText = "";
    /**
     * Set while a server refresh runs, so repeat calls to refreshServerOrders are ignored until a
     * callback clears it.
     */
    private boolean isInProgress = false;

    @Inject
    public OrderController(MelneNiaAPI melneNiaAPI) {
        this.melneNiaAPI = melneNiaAPI;
        String stringData = "";
        List<Order> ordersFromFileList = new ArrayList<>();
        // An unreadable or malformed file leaves ordersFromFileList empty, so the controller
        // starts with no local orders.
        stringData = FileHelper.getInstance().getStringFromFile(FileHelper.getInstance().getOutputOrderFile());
        if (!TextUtils.isEmpty(stringData)){
            Gson gson = new Gson();
            try {
                ordersFromFileList = gson.fromJson(stringData, new TypeToken<ArrayList<Order>>(){}.getType());
            }catch (IllegalArgumentException | JsonParseException e){
                //ignore
            }
        }
        ordersMap = new HashMap<>();
        // Null entries are skipped, and orders that share a name collapse to the last one read.
        for (Order ordersFromFile :  ordersFromFileList){
            if (ordersFromFile!=null){
                ordersMap.put(ordersFromFile.getName(),ordersFromFile);
            }
        }
        orders = new ArrayList<>(ordersMap.values());
        sortOrders();
    }

    public String getSearchText() {
        return searchText;
    }

    public void search(String searchText){
        this.searchText = searchText;
        dispatchOrdersUpdated();
    }

    /**
     * Sorts by updated timestamp in ascending order, so older orders come first; equal timestamps
     * compare as 0.
     */
    private static Comparator<Order> comparator = new Comparator<Order>() {
        @Override
        public int compare(Order train1, Order train2) {
            if (train1.getUpdatedTimestamp() > train2.getUpdatedTimestamp()) {
                return 1;
            }
            if (train1.getUpdatedTimestamp() < train2.getUpdatedTimestamp()) {
                return -1;
            }
            return 0;
        }
    };

    public Order getCurrentOrder() {
        return currentOrder;
    }

    public boolean isNewOrder() {
        // An order counts as new until it has a non-empty name, which is also its key in the map.
        return currentOrder == null || TextUtils.isEmpty(currentOrder.getName());
    }

    public void clear() {
        // Taking an id here moves the stored counter forward even if this order is never saved.
        currentOrder = new Order();
        currentOrder.setId(getNextOrderId());
    }

    private void sortOrders(){
        if (orders!=null && orders.size() > 1) {
            Collections.sort(orders, comparator);
        }
    }

    public List<Order> getOrders() {
        // With no server orders, the local list itself goes to the filter rather than a copy, and
        // it can be returned as it is.
        List<Order> list = orders;

        if (serverOrders != null && serverOrders.size()>0){
            // Server orders are appended after the sorted local ones and are not sorted among
            // them.
            list = new ArrayList<>();
            list.addAll(orders);
            list.addAll(serverOrders);

        }
        return filterOrders(list);
    }

    /**
     * Returns the list unchanged when the search text is empty or only whitespace. Otherwise it
     * keeps orders whose name contains the text, whose phone starts with the normalized phone
     * query, or whose number starts with the text.
     */
    private List<Order> filterOrders(List<Order> list) {
        if (!TextUtils.isEmpty(searchText)){
            String searchTest = searchText.trim().toLowerCase();

            if (!TextUtils.isEmpty(searchTest)){

                // приводим к стандартному виду телефон
                String phoneSearch = searchTest.replaceFirst("^(\\+7|7|8)", "7");
                // A query that still starts with 9 gets a leading 7, so +7912, 8912 and 912 all
                // end up as 7912.
                phoneSearch = phoneSearch.replaceFirst("^9", "79");
                // Any other query, such as abc, turns phone matching off for this search.
                if (!phoneSearch.startsWith("7")) phoneSearch = null;

                List<Order> filterList = new ArrayList<>();
                for (Order order : list){
                    // The name is compared without regard to case, but the number is compared as a
                    // prefix against the lowercased query.
                    if (( order.getName()!= null
                            && order.getName().toLowerCase().contains(searchTest))  // имя
                            || ( phoneSearch != null
                            && order.getPhone() != null
                            && order.getPhone().startsWith(phoneSearch))        // телефон
                            || (order.getNumber() != null && order.getNumber().startsWith(searchTest))  // номер
                            ){
                        filterList.add(order);
                    }
                }
                return filterList;
            }
        }
        return list;
    }

    public void addOrder(Order order){
        currentOrder = order;
        // Ids of zero or below count as unset and are replaced from the counter.
        if (currentOrder.getId()<=0){
            currentOrder.setId(getNextOrderId());
        }

        // An order saved before under another name keeps one entry, under its new name.
        ordersMap.values().remove(order);
        ordersMap.put(order.getName(), order);
        saveOrders();

    }

    /**
     * If the counter file holds 5, orderNum becomes 5, 6 is written back, 5 is returned and
     * orderNum is left at 6.
     */
    private int getNextOrderId() {
        String orderNumStr = FileHelper.getInstance().getStringFromFile(FileHelper.getInstance().getOutputOrderNumFile());
        try {
            if (!TextUtils.isEmpty(orderNumStr)) {
                orderNum = Integer.parseInt(orderNumStr);
            }
        } catch (NumberFormatException e) {
        }
        // The number after this one goes back to the file. When the file is empty or unparsable,
        // counting goes on from orderNum.
        FileHelper.getInstance().saveStringToFile(FileHelper.getInstance().getOutputOrderNumFile(), String.valueOf(orderNum + 1).getBytes());
        return orderNum++;
    }

    /**
     * Removes the current order from the server list and from the map by name, then clears it. The
     * update event is posted even when there is no current order.
     */
    public void deleteCurrentOrder() {
        if (currentOrder!=null){
            if (serverOrders!=null && !TextUtils.isEmpty(currentOrder.getName()) && serverOrders.contains(currentOrder)){
                serverOrders.remove(currentOrder);
            }
            ordersMap.remove(currentOrder.getName());
            currentOrder = null;
            saveOrders();
        }
        dispatchOrdersUpdated();
    }

    public void deleteOrder(String orderName) {
        // Only the map entry is removed; a server order with that name stays in serverOrders.
        ordersMap.remove(orderName);
        saveOrders();
    }

    public boolean isOrderSaved(Order order) {
        // Compares against the local list, which saveOrders builds without server orders.
        return orders.contains(order);
    }

    private void saveOrders() {
        // The map also holds server orders, so the list is rebuilt from it and then stripped of
        // them by equality before it is sorted and written.
        orders = new ArrayList<>(ordersMap.values());

        //не сохранять заказы сервера в память
        if (serverOrders!=null){
            orders.removeAll(serverOrders);
        }
        sortOrders();
        Gson gson = new Gson();
        FileHelper.getInstance().saveStringToFile(FileHelper.getInstance().getOutputOrderFile(),
                gson.toJson(orders, new TypeToken<List<Order>>() {
                }.getType()).getBytes());
        dispatchOrdersUpdated();
    }

    public void dispatchOrdersUpdated(){
        EventBus.getDefault().post(new OnOrdersUpdated());
    }

    public void setCurrentOrder(Order order) {
        currentOrder = order;
    }

    public boolean contains(Order newOrder) {
        // Looks in both the local list and the last server result.
        return orders.contains(newOrder) || (serverOrders!=null && serverOrders.contains(newOrder));
    }

    public void refreshServerOrders(Context context) {

        // Only one request runs at a time, and every callback path resets the flag.
        if (isInProgress){
            return;
        }
        isInProgress = true;
        EventBus.getDefault().post(new OnStartLoading());
        new MelneniaRequest<>(new MelneniaRequest.GetCallIntf<OrderResponseData>() {
                    @Override
                    public Call<MelneniaResponse<OrderResponseData>> getCall(HashMap<String, Object> header) {
                        return melneNiaAPI.getOrders(header);
                    }
                }, new MelneniaRequest.Callback<OrderResponseData>() {
                    @Override
                    public void success (OrderResponseData data) {
                        if (serverOrders!=null){
                            for (Order old: serverOrders){
                                // Only a map entry that is the very same server object is removed,
                                // so a local order under that name stays.
                                if (old!=null && ordersMap.get(old.getName()) == old){
                                    ordersMap.remove(old.getName());
                                }
                            }
                        }
                        serverOrders = data.getOrders();
                        if (serverOrders!=null){
                            for (Order order: serverOrders){
                                if (order!=null){
                                    // Server timestamps are multiplied by 1000 before they enter
                                    // the map, so 1700 becomes 1700000.
                                    order.setUpdatedTimestamp(order.getUpdatedTimestamp() * 1000L);
                                    // Server orders enter the map unless a local order has the
                                    // name, and saveOrders strips them before writing the file.
                                    if (!ordersMap.containsKey(order.getName())){
                                        ordersMap.put(order.getName(), order);
                                    }
                                }
                            }
                        }

                        // The local list is not rebuilt here, so new server orders reach getOrders
                        // through serverOrders.
                        DataHelper.setNeedUpdateOrders(context, false);
                        EventBus.getDefault().post(new OnFinishOrdersLoading(true, ""));
                        dispatchOrdersUpdated();
                        isInProgress = false;
                    }

                    @Override
                    public void error(int code, String message, OrderResponseData responseEntry) {
                        // On failure the previous server orders and the map stay unchanged.
                        EventBus.getDefault().post(new OnFinishOrdersLoading(false, "Не удалось загрузить заказы."));
                        isInProgress = false;
                    }

                    @Override
                    public void authError(String message) {
                        EventBus.getDefault().post(new OnAuthFailed());
                        isInProgress = false;
                    }

                }, new OrderRequestParams(), context).send();
    }

    public List<Order> getServerOrders() {
        return serverOrders;
    }

    public void setServerOrders(List<Order> serverOrders) {
        // Replaces only the list; the map and the local list are left as they are.
        this.serverOrders = serverOrders;
    }

    public Order getOrderByBarcode(String barcode){
        Order result = null;
        if (serverOrders!=null){
            // Searches only the server orders, matching by Order.equals against an order built
            // from the barcode. Returns null when there are no server orders or no match.
            int index = serverOrders.indexOf(new Order(barcode));
            if (index >= 0){
                result = serverOrders.get(index);
            }
        }
        return result;
    }

    public boolean isRemoteOrder() {
        return currentOrder!=null && serverOrders!=null && serverOrders.contains(currentOrder);
    }

    /**
     * Response body of the orders request; its list becomes serverOrders.
     */
    public class OrderResponseData {
        private List<Order> orders;

        public List<Order> getOrders() {
            return orders;
        }

        public void setOrders(List<Order> orders) {
            this.orders = orders;
        }
    }

    /**
     * Empty parameter object passed to the orders request.
     */
    public class OrderRequestParams {

    }
}

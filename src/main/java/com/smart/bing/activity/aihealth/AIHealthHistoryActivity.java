/*
 * Lists the user's past AI health conversations grouped by time period and opens one in
 * AIHealthHistoryDetailActivity when tapped. initViews builds the adapter and RecyclerView first,
 * then requests the grouped sessions through SearchModel. The JSON reply is parsed by a custom
 * Gson deserializer into an ordered map from period key to session list. That map is handed to the
 * adapter in a single call.
 */
package com.smart.bing.activity.aihealth;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.IntentUtils;
import com.smart.bing.R;
import com.smart.bing.adapter.ConversationAdapter;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.deepseek.LomoAiSession;
import com.smart.bing.model.SearchModel;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AIHealthHistoryActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ConversationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_conversation_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.history), true);
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter must exist before the request starts, because onSuccess writes straight to
        // it.
        setupRecyclerView();
        selectAiSessionForTimePeriod();
    }

    private void setupRecyclerView() {
        // 初始化适配器
        adapter = new ConversationAdapter(this);

        // 设置点击监听器
        adapter.setOnItemClickListener(conversation -> {
            Bundle bundle = new Bundle();
            // The id goes in as a long under "sessionId", which is the key and type the detail
            // screen reads with getLongExtra.
            bundle.putLong("sessionId", conversation.getSessionId());
            IntentUtils.startActivity(this, AIHealthHistoryDetailActivity.class, bundle);
        });

        // 设置RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }


    private void selectAiSessionForTimePeriod() {
        SearchModel.selectAiSessionForTimePeriod()
                .subscribe(new BaseSubscriber(null, false) {
                    @Override
                    public void onSuccess(String bean) {
                        // A one-off Gson is built with a deserializer registered for exactly this
                        // map type, so the fromJson call below sends the whole reply through it.
                        Map<String, List<LomoAiSession>> groupedConversations = new GsonBuilder()
                                .registerTypeAdapter(
                                        new TypeToken<Map<String, List<LomoAiSession>>>() {
                                        }.getType(),
                                        new JsonDeserializer<Map<String, List<LomoAiSession>>>() {
                                            @Override
                                            public Map<String, List<LomoAiSession>> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                                                // A LinkedHashMap keeps insertion order. Insertion
                                                // follows the keys array rather than the order in
                                                // the JSON, so the adapter always receives the
                                                // periods in that fixed order.
                                                Map<String, List<LomoAiSession>> map = new LinkedHashMap<>();
                                                // getAsJsonObject throws if the reply is not a JSON
                                                // object, so the body must be an object keyed by
                                                // period.
                                                JsonObject jsonObject = json.getAsJsonObject();
                                                // Only these four keys are read. Any other key in
                                                // the reply is dropped, and a missing key is left
                                                // out of the map rather than mapped to an empty
                                                // list. For example, {"昨天":[a,b],"今天":[c]} yields a
                                                // map holding 今天 first, then 昨天.
                                                String[] keys = {"今天", "昨天", "7天内", "30天内"};

                                                for (String key : keys) {
                                                    if (jsonObject.has(key)) {
                                                        JsonElement jsonElement = jsonObject.get(key);
                                                        // Each list is parsed through the context, so
                                                        // LomoAiSession fields use the same Gson setup as
                                                        // the outer call.
                                                        List<LomoAiSession> conversations = context.deserialize(
                                                                jsonElement,
                                                                new TypeToken<List<LomoAiSession>>() {
                                                                }.getType()
                                                        );
                                                        map.put(key, conversations);
                                                    }
                                                }
                                                return map;
                                            }
                                        }
                                )
                                .create()
                                .fromJson(bean, new TypeToken<Map<String, List<LomoAiSession>>>() {
                                }.getType());

// 更新UI
                        adapter.setGroupedConversations(groupedConversations);
                    }

                    @Override
                    public void onFail(int error, String message) {
                        // A failure goes only to the base subscriber's handling. The adapter keeps
                        // whatever it was showing.
                        super.onFail(error, message);
                    }
                });
    }
}

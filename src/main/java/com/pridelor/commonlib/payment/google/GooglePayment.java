/*
 * GooglePayment connects PaymentBase to the Play billing client. The constructor splits the
 * configured SKUs into a subscription list and a one-time list with skuIsSub. init builds
 * billingClient around one GoogleInAppListener and starts the connection, and initFinished then
 * sets isFeatureSupported. Price refresh, buy and subscribe all branch on that flag, between a
 * ProductDetails path that fills productDetailsList and a SkuDetails path that fills
 * skuDetailList; each path's lookups read only its own cache. billingClient is assigned only in
 * init, so init must run before any other call. The same listener instance is passed to the
 * builder, the connection call and every consume and acknowledge request.
 */
package com.pridelor.commonlib.payment.google;

import I.h_2;
import I.i;
import I.j_2;
import I.l_2;
import I.m_2;
import I.n_2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.pridelor.commonlib.payment.PaymentBase;
import com.pridelor.commonlib.udid.PluginUDID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class GooglePayment extends PaymentBase {

    /**
     * Set to true by buyOld and buyNew and to false by subscribeOld and subscribeNew, so it
     * records which kind of flow was started last.
     */
    boolean isInApp = true;

    private Activity activity;
    static String TAG = "GooglePayment";
    /**
     * Cache for the SkuDetails path, filled only by refreshPriceOld. It stays null until a first
     * query succeeds, and getSkuDetailsBySku handles that case.
     */
    private List<SkuDetails> skuDetailList;
    boolean mDebugLog;

    /**
     * Cache for the ProductDetails path. It starts empty, the first query answer in
     * refreshPriceNew replaces it entirely, and the subscription answer is then appended to it.
     */
    private List<ProductDetails> productDetailsList;
    private GoogleInAppListener googlePurchaseListener;
    BillingClient billingClient;
    /**
     * Set to true once a buy path passes the client check and to false once a subscribe path does.
     * It is left unchanged when the check fails.
     */
    private boolean productPurchaseRequested;
    /**
     * Defaults to true, so refreshPrice, buy and subscribe take the ProductDetails path until
     * initFinished has run.
     */
    private boolean isFeatureSupported = true;

    /**
     * The two lists never share a SKU, because the constructor puts each SKU into exactly one of
     * them. They are filled only there.
     */
    List<String> inAppSkuList = new ArrayList<>();
    List<String> subSkuList = new ArrayList<>();

    /**
     * SKUs keep their input order within each list, and duplicates are kept. For example, with two
     * subscription SKUs and one other SKU, subSkuList gets the two and inAppSkuList gets the one.
     * context is a PaymentBase field and init builds the client from it.
     */
    public GooglePayment(
            Activity activity_
            , List<String> sku_list
            , boolean isdebug) {

        productDetailsList = new ArrayList<>() ;

        for (int i=0; i<sku_list.size(); i++){
            String sku = sku_list.get(i);
            Log.d(TAG, "sku ===> " + sku);
            if( skuIsSub(sku) ){
                subSkuList.add(sku);
            }else{
                inAppSkuList.add(sku);
            }
        }

        activity = activity_;
        mDebugLog = isdebug;

        context = activity.getBaseContext();
    }

    public boolean isProductPurchaseRequested() {
        return productPurchaseRequested;
    }

    /**
     * Scans the cache in order and returns the first entry whose c() equals sku. It returns null
     * when no refresh has filled the cache or nothing matches, and buyOld then queries the SKU
     * directly.
     */
    public SkuDetails getSkuDetailsBySku(String sku) {

        if (skuDetailList == null) {
            return null;
        }
        for (int i = 0; i < skuDetailList.size(); i++) {
            SkuDetails skuDetails = skuDetailList.get(i);

            if (skuDetails.c().equals(sku))
                return skuDetails;
        }

        return null;
    }
    /**
     * Works like getSkuDetailsBySku, but matches on b() in the ProductDetails cache. A null here
     * makes buyNew and subscribeNew fail, because the new path has no query fallback.
     */
    public ProductDetails getProductDetailsBySku(String sku) {

        if (productDetailsList == null) {
            return null;
        }
        for (int i = 0; i < productDetailsList.size(); i++) {
            ProductDetails productDetails = productDetailsList.get(i);
            if (productDetails.b().equals(sku)){
                return productDetails;
            }
        }

        return null;
    }
    @Override
    public void enableDebugLogging(boolean enable) {

    }


    /**
     * An exception while building or connecting is printed and reported through initFinished with
     * success false and the exception text.
     */
    @Override
    public void init(String key) {
        try{
            googlePurchaseListener = new GoogleInAppListener(this);
            billingClient = BillingClient.f(context)
                    .c(googlePurchaseListener)
                    .b()
                    .a();
            startConnection();
        }
        catch(Exception e){
            e.printStackTrace();
            initFinished(false,e.toString());
        }
    }

    /**
     * The feature flag is written before super.initFinished runs, so any code reached from that
     * call already sees which path was chosen.
     */
    @Override
    public void initFinished(boolean success, String error){
        //確認是否支援
        BillingResult response = billingClient.c("fff");
        // The new path is used only when b() of the response is 0. Any other value switches every
        // later call to the SkuDetails path.
        isFeatureSupported = (response.b() == 0);
        Log.d(TAG , "isFeatureSupported: " + isFeatureSupported);
        super.initFinished(success, error);

    }


    /**
     * Called from init, after billingClient has been built.
     */
    @Override
    public void startConnection(){
        billingClient.l(googlePurchaseListener);
    }

    /**
     * Which cache gets refreshed follows the flag, so a later buy or subscribe reads the cache
     * that matches the path it takes.
     */
    @Override
    public void refreshPrice() {
        if(isFeatureSupported) refreshPriceNew();
        else refreshPriceOld();

    }

    /**
     * The two queries are chained rather than run side by side, so updatePricesNew runs once per
     * refresh with both kinds of product. For example, with inApp [a, b] and subs [s], the list
     * becomes [a, b] after the first answer and [a, b, s] after the second. The result code is not
     * checked on either answer, and exceptions while issuing the first query are only printed.
     */
    private void refreshPriceNew(){
        try {

            String INAPP = "inapp";
            QueryProductDetailsParams queryProductDetailsParams = setProductList(inAppSkuList,INAPP);
            billingClient.g(queryProductDetailsParams, new h_2() {
                @Override
                public void a(@NonNull BillingResult billingResult,
                                             @NonNull List productDetailsList) {
                    // Replacing the list, rather than adding to it, drops entries from earlier
                    // refreshes so they are not counted twice.
                    GooglePayment.this.productDetailsList = productDetailsList;
                    // With no subscription SKUs configured, prices are reported from the one-time
                    // answer alone.
                    if( subSkuList.size() > 0){
                        String SUBS = "subs";
                        QueryProductDetailsParams queryProductDetailsParams =
                                setProductList(subSkuList,SUBS);
                        billingClient.g(
                                queryProductDetailsParams,
                                new h_2() {
                                    @Override
                                    public void a(@NonNull BillingResult billingResult, @NonNull List productDetailsList_) {
                                        GooglePayment.this.productDetailsList.addAll(productDetailsList_);
                                        updatePricesNew();
                                    }
                                }
                        );
                    }else{
                        updatePricesNew();
                    }
                }
            });

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each answer is used only when b() is 0 and the list is non-null. If the subscription answer
     * fails, updatePricesOld is not called for that refresh, and skuDetailList holds only the
     * one-time entries.
     */
    private void refreshPriceOld() {
        try {
            SkuDetailsParams.Builder getSkuDetailsParams = SkuDetailsParams.c();
            getSkuDetailsParams.b(inAppSkuList).c("inapp");
            billingClient.k(getSkuDetailsParams.a(), new n_2() {
                                @Override
                                public void a(BillingResult billingResult, List skuDetailsList) {
                                    if (billingResult.b() == 0) {
                                        if(skuDetailsList!=null){
                                            // Update Display Price
                                            skuDetailList =skuDetailsList;
                                            if( subSkuList.size() > 0){
                                                SkuDetailsParams.Builder getSkuDetailsParams2 = SkuDetailsParams.c();
                                                getSkuDetailsParams2.b(subSkuList).c("subs");
                                                billingClient.k(getSkuDetailsParams2.a(), new n_2() {
                                                    @Override
                                                    public void a(BillingResult billingResult2, List skuDetailsList2) {
                                                        if (billingResult2.b() == 0) {
                                                            if(skuDetailsList2!=null){
                                                                skuDetailList.addAll(skuDetailsList2);
                                                                updatePricesOld();
                                                            }
                                                        }
                                                    }
                                                });
                                            }else{
                                                updatePricesOld();
                                            }

                                        }
                                    }
                                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds one Product entry per SKU, all with the same type string, in the order of skuList.
     */
    private QueryProductDetailsParams setProductList(@NonNull List<String> skuList,
                                                       @NonNull String productType)
    {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for( int i=0; i<skuList.size();i++){
            productList.add(
                    QueryProductDetailsParams.Product.a()
                            .b(skuList.get(i))
                            .c(productType)
                            .a()
            );
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.a()
                        .b(productList)
                        .a();
        return queryProductDetailsParams;
    }


    /**
     * Maps each entry's c() to its a() and passes the map to PaymentBase. The currency read from
     * the first entry is overwritten on every pass, so the b() of the last entry is the one
     * reported. When two entries share a key, the later one wins.
     */
    public void updatePricesOld() {
        String currency = skuDetailList.get(0).b();
        Map<String, String> safeCopyForLambda = new HashMap<>(skuDetailList.size());

        for (int i = 0; i < skuDetailList.size() ; i++) {
            SkuDetails skuDetails = skuDetailList.get(i);
            currency = skuDetails.b();
            safeCopyForLambda.put(skuDetails.c(),skuDetails.a());
        }

        super.updatePrices(safeCopyForLambda,  currency);
    }
    /**
     * One-time products take their price from a() of the product, and subscriptions from the first
     * pricing phase of their first offer. The currency comes only from one-time products, and the
     * last one wins. For example, [a, s] reports a's currency, while [s] alone reports an empty
     * string.
     */
    public void updatePricesNew() {
        String currency = "";
        Map<String, String> safeCopyForLambda = new HashMap<>(productDetailsList.size());

        for (int i = 0; i < productDetailsList.size() ; i++) {
            ProductDetails productDetails = productDetailsList.get(i);


            if( !skuIsSub(productDetails.b()) ){
                //非訂閱
                // to get the currency of products, determine the currency of one of them
                currency =  productDetails.a().b();
                
                safeCopyForLambda.put(productDetails.b(),
                        productDetails.a().a() );
            }else{
                //訂閱
                // formatted price of the first pricing phase of the first offer
                String formattedPrice = ((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) productDetails.d()
                        .get(0)).b()
                        .a().get(0)).a();

                safeCopyForLambda.put(productDetails.b(), formattedPrice );
            }

        }

        super.updatePrices(safeCopyForLambda,  currency);
    }

    /**
     * Issues the request and returns at once. true only means no exception was thrown while
     * issuing it, and the results come later in the callbacks. Each purchase returned with c()
     * equal to 1 is handled, not only the one for sub.
     */
    @Override
    public boolean consume(String sub) {

        try {
            if( skuIsSub(sub) ) {
            // For subscriptions, an unacknowledged purchase is acknowledged and nothing is
            // reported. An acknowledged one is reported through productConsumed with the first
            // entry of b().
            billingClient.i(m_2.a().b("subs").a(), new j_2() {
                @Override
                public void a(BillingResult billingResult, List purchaseList) {
                    for (int i = 0; i < purchaseList.size(); i++) {
                        Purchase purchase = (Purchase) purchaseList.get(i);
                        Log.d(TAG, "call SUB consume:"+ sub);
                        if (purchase.c() == 1) {
                            if (!purchase.g()) {
                                //Acknowledge subscription
                                I.a_2 acknowledgePurchaseParams = I.a_2.b()
                                        .b(purchase.d())
                                        .a();
                                billingClient.a(acknowledgePurchaseParams, googlePurchaseListener);
                                Log.d(TAG, "consume => !purchase.isAcknowledged");
                            } else {
                                Log.d(TAG, "consume => purchase.isAcknowledged");
                                productConsumed((String) purchase.b().get(0), true, "");
                            }
                        }
                    }
                }
            });
        }
        else{
            // For one-time products, a consume request is sent for each purchase whose c() is 1,
            // and the results go to the shared listener.
            billingClient.i(m_2.a().b("inapp").a(), new j_2() {
                @Override
                public void a(BillingResult billingResult, List purchaseList) {
                    for (int i = 0; i < purchaseList.size(); i++) {
                        Purchase purchase = (Purchase) purchaseList.get(i);
                        if (purchase.c() == 1) {
                            I.e_2 consumeParams = I.e_2.b()
                                    .b(purchase.d())
                                    .a();
                            Log.d(TAG, "call IAP consume:" +sub);
                            billingClient.b(consumeParams, googlePurchaseListener);
                        }
                    }
                }
            });

        }
        }
        catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Rebuilds a Purchase from each history record's a() and c(), so that the same c(), d() and
     * g() checks used elsewhere can be applied. A record that fails to parse is skipped, and the
     * rest are still handled.
     */
    @Override
    public void queryAndConsumePurchase() {

        billingClient.h(l_2.a().b("inapp").a(), new i() {
            @Override
            public void a(@NonNull BillingResult billingResult, List list) {
                // Records are read only when b() is 0 and the list is non-null.
                if (billingResult.b() == 0 && list != null) {
                    for (PurchaseHistoryRecord purchase : (List<PurchaseHistoryRecord>) list) {
                        try {
                            Purchase purchase_obj = new Purchase(purchase.a(),purchase.c());
                            // consume the purchase, and acknowledge it if not yet acknowledged
                            if (purchase_obj.c() == 1) {
                                I.e_2 consumeParams = I.e_2.b()
                                        .b(purchase_obj.d())
                                        .a();
                                billingClient.b(consumeParams, googlePurchaseListener);
                                // Acknowledgement is requested right after the consume request,
                                // and only when g() is false.
                                if (!purchase_obj.g()){
                                    I.a_2 acknowledgePurchaseParams =
                                            I.a_2.b()
                                                    .b(purchase_obj.d())
                                                    .a();
                                    billingClient.a(acknowledgePurchaseParams, googlePurchaseListener);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    /**
     * An empty answer is reported once, as subscriptionOwned with an empty SKU and zero index and
     * count. Unacknowledged purchases are acknowledged without being reported, and acknowledged
     * ones are reported with their index and the total size. For example, if the middle one of
     * three purchases is unacknowledged, reports go out for indexes 0 and 2 with count 3.
     */
    @Override
    public void restore() {

        // 連接到 query 訂閱商品方法來 check 使用者訂閱狀況

        try {

            billingClient.i(m_2.a().b("subs").a(), new j_2() {
                @Override
                public void a(BillingResult billingResult, List purchases) {

                    if(purchases.size() == 0){
                        subscriptionOwned("",true,"","",0,0);
                    }else{
                        for (int i = 0; i < purchases.size(); i++) {
                            Purchase purchase = (Purchase) purchases.get(i);
                            if (purchase.c() == 1) {
                                if (!purchase.g()) {
                                    Log.d(TAG, "restore => !purchase.isAcknowledged");
                                    //Acknowledge subscription
                                    I.a_2 acknowledgePurchaseParams = I.a_2.b()
                                            .b(purchase.d())
                                            .a();
                                    billingClient.a(acknowledgePurchaseParams, googlePurchaseListener);
                                } else {
                                    Log.d(TAG, "restore => purchase.isAcknowledged");
                                    subscriptionOwned((String) purchase.b().get(0), true, purchase.e(), purchase.a(), i, purchases.size());

                                }
                            }

                        }
                    }
                }
            });

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The log line runs after the chosen path has returned. Any asynchronous work that path
     * started may still be pending.
     */
    @Override
    public void buy(final Activity activity, final String sub, final int quantity) {
        if (isFeatureSupported) {
            buyNew(activity, sub, quantity);
        } else {
            buyOld(activity, sub, quantity);
        }
        Log.d(TAG, "call buy" + (isFeatureSupported ? "New" : "Old"));
    }

    @Override
    public void subscribe(Activity activity, String sku, int quantity, boolean upgrade) {
        if (isFeatureSupported) {
            subscribeNew(activity, sku, quantity, upgrade);
        } else {
            subscribeOld(activity, sku, quantity, upgrade);
        }
        Log.d(TAG, "call subscribe" + (isFeatureSupported ? "New" : "Old"));
    }

    @Override
    public void unsubscribe(Activity activity, String oldSku, int quantity) {

    }

    /**
     * Requires a non-null client whose d() is true, and otherwise reports purchaseFailed.
     * lastRequestedSku and the request flag are set before launching. Cached details are used when
     * present; otherwise only this SKU is queried and the flow starts from the details returned.
     * Exceptions are reported as failures that carry the exception text.
     */
    private void buyOld(final Activity activity, final String sku, int quantity) {
        try {
            isInApp = true;
            if(billingClient != null && billingClient.d()){
                lastRequestedSku = sku;
                productPurchaseRequested = true;
                SkuDetails skuDetails = getSkuDetailsBySku(sku);
                if(skuDetails != null){
                    BillingFlowParams billingFlowParams
                            = BillingFlowParams.a()
                            .b(PluginUDID.getUDID())
                            .d(skuDetails)
                            .a();
                    // The UDID is passed to the builder's b(), the same value used on every launch
                    // in this code.
                    billingClient.e(activity, billingFlowParams).b();
                }else{
                    // 直接查詢價格
                    List<String> skuList = new ArrayList<>();
                    skuList.add(sku);
                    SkuDetailsParams.Builder params =
                            SkuDetailsParams.c();
                    params.b(skuList).c("inapp");

                    billingClient.k(
                            params.a(),
                            new n_2() {
                                @Override
                                public void a(
                                        BillingResult billingResult,
                                        List skuDetailsList) {
                                    if(billingResult.b() == 0 && skuDetailsList != null){
                                        for (SkuDetails skuDetails: (List<SkuDetails>) skuDetailsList){
                                            String skuDetailsSku = skuDetails.c();
                                            if(skuDetailsSku.equals(skuDetailsSku)){
                                                //launch purchase.
                                                BillingFlowParams billingFlowParams
                                                        = BillingFlowParams.a()
                                                            .b(PluginUDID.getUDID())
                                                            .d(skuDetails)
                                                            .a();
                                                billingClient.e(activity, billingFlowParams).b();
                                            }
                                        }

                                    }else{
                                        // A failed query or a null list reaches the caller as
                                        // purchaseFailed.
                                        purchaseFailed(PaymentState.FAILED, sku, "onSkuDetailsResponse Failed", "");
                                    }

                                }
                            });
                }
            }else{
                purchaseFailed(PaymentState.FAILED, sku, "billingClient is null", "");
            }
        }
        catch(Exception e){
            e.printStackTrace();
            purchaseFailed(PaymentState.FAILED, sku, "exception: " + e.toString(),"");
        }
    }

    /**
     * Unlike buyOld, this has no query fallback, so refreshPriceNew must have loaded the SKU first
     * or the purchase fails with "skuDetails is null".
     */
    private void buyNew(final Activity activity, final String sku, int quantity) {
        try {
           isInApp = true;

            if(billingClient != null && billingClient.d()){
                lastRequestedSku = sku;
                productPurchaseRequested = true;
                ProductDetails productDetailsParams = getProductDetailsBySku(sku);

                if(productDetailsParams != null){

                    List<BillingFlowParams.ProductDetailsParams> pl = new ArrayList<>();
                    pl.add(
                            BillingFlowParams.ProductDetailsParams.a()
                                .c(productDetailsParams)
                                .a()
                    );
                    BillingFlowParams billingFlowParams
                            = BillingFlowParams.a()
                            .b(PluginUDID.getUDID())
                            .c(pl)
                            .a();
                    billingClient.e(activity, billingFlowParams).b();
                }else{
                    Log.e(TAG,sku +" skuDetails is null ");
                    purchaseFailed(PaymentState.FAILED, sku, "skuDetails is null", "");
                }
            }else{
                purchaseFailed(PaymentState.FAILED, sku, "billingClient is null", "");
            }
        }
        catch(Exception e){
            e.printStackTrace();
            purchaseFailed(PaymentState.FAILED, sku, "exception: " + e.toString(),"");
        }
    }

    /**
     * When replaceExisting is true, the work goes to SubscriptionReplaceCallback even if no
     * details are cached, and that class does its own lookup. If the client is null or d() is
     * false, nothing is reported. Exceptions are only printed.
     */
    private void subscribeOld(final Activity activity, final String sku, final int quantity, boolean replaceExisting) {
        try {
            isInApp = false;

            if(billingClient != null && billingClient.d()){
                lastRequestedSku = sku;
                productPurchaseRequested = false;
                SkuDetails skuDetails = getSkuDetailsBySku(sku);
                if (replaceExisting) {
                    // The callback gets this instance so that it can reach billingClient and
                    // subscriptionFailed later.
                    billingClient.j("subs", new SubscriptionReplaceCallback(this, sku, skuDetails, activity));
                } else if(skuDetails != null){
                    BillingFlowParams billingFlowParams = BillingFlowParams.a()
                            .b(PluginUDID.getUDID())
                            .d(skuDetails)
                            .a();
                    billingClient.e(activity, billingFlowParams).b();
                } else {
                    // 直接查詢訂閱
                    List<String> skuList = new ArrayList<>();
                    skuList.add(sku);
                    SkuDetailsParams.Builder params =
                            SkuDetailsParams.c();
                    params.b(skuList).c("subs");

                    billingClient.k(
                            params.a(),
                            new n_2() {
                                @Override
                                public void a(
                                        BillingResult billingResult,
                                        List skuDetailsList) {
                                    if(billingResult.b() == 0 && skuDetailsList != null){
                                        for (SkuDetails skuDetails: (List<SkuDetails>) skuDetailsList){
                                            String skuDetailsSku = skuDetails.c();
                                            if(skuDetailsSku.equals(skuDetailsSku)){
                                                //launch purchase.
                                                BillingFlowParams billingFlowParams
                                                        = BillingFlowParams.a()
                                                        .b(PluginUDID.getUDID())
                                                        .d(skuDetails)
                                                        .a();
                                                billingClient.e(activity, billingFlowParams).b();
                                            }
                                        }

                                    }else{
                                        // Failure goes through subscriptionFailed with empty
                                        // message fields, unlike the purchaseFailed reports in
                                        // buyOld.
                                        subscriptionFailed(PaymentState.FAILED, sku, "", "");
                                    }

                                }
                            });
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Mirrors subscribeOld on the ProductDetails path, with no query fallback. Missing details are
     * reported through purchaseFailed. When the client is not ready, nothing is reported.
     * Exceptions are only printed.
     */
    private void subscribeNew(final Activity activity, final String sku, final int quantity, boolean replaceExisting) {
        try {
            isInApp = false;

            if(billingClient != null && billingClient.d()){
                lastRequestedSku = sku;
                productPurchaseRequested = false;
                ProductDetails productDetails = getProductDetailsBySku(sku);

                if (replaceExisting) {
                    billingClient.j("subs", new j_2() {
                        @Override
                        public void a(BillingResult billingResult, List list) {

                            String purchaseTokenOfOriginalSubscription = null;
                            List<String> purchaseSkuOfOriginalSubscription = null;
                            // The loop overwrites both values on each pass, so the last purchase
                            // returned supplies the token. If the list is empty, the token stays
                            // null and is still passed to the update parameters.
                            if(list.size()>0){
                                for (int i = 0; i < list.size(); i++) {
                                    Purchase purchase_obj = (Purchase)list.get(i);
                                    purchaseTokenOfOriginalSubscription = purchase_obj.d();
                                    purchaseSkuOfOriginalSubscription = purchase_obj.b();
                                }
                            }
                            Log.d(TAG, "purchaseTokenOfOriginalSubscription: "+ purchaseTokenOfOriginalSubscription);
                            Log.d(TAG, "purchaseSkuOfOriginalSubscription: " +  purchaseSkuOfOriginalSubscription);
                            Log.d(TAG, "now sku: " + sku);


                            if(productDetails != null){
                                //make purchase
                                String offerToken = ((ProductDetails.SubscriptionOfferDetails) productDetails
                                        .d()
                                        .get(0))
                                        .a();
                                List<BillingFlowParams.ProductDetailsParams> pl = new ArrayList<>();
                                pl.add(BillingFlowParams.ProductDetailsParams.a()
                                        .c(productDetails)
                                        .b(offerToken)
                                        .a());


                                // The update parameters carry the old purchase token and the value
                                // 5 to d(). They are added only in this replace branch.
                                BillingFlowParams billingFlowParams = BillingFlowParams.a()
                                        .e(
                                                BillingFlowParams.SubscriptionUpdateParams.a()
                                                        .b(purchaseTokenOfOriginalSubscription)
                                                        .d(5)
                                                        .a()
                                        )
                                        .b(PluginUDID.getUDID())
                                        .c(pl)
                                        .a();
                                billingClient.e(activity, billingFlowParams).b();
                            }else{
                                Log.e(TAG,sku +" skuDetails is null ");
                                purchaseFailed(PaymentState.FAILED, sku, "skuDetails is null", "");
                            }
                        }
                    });
                }
                else if(productDetails != null){
                    //make purchase
                    String offerToken = ((ProductDetails.SubscriptionOfferDetails) productDetails
                            .d()
                            .get(0))
                            .a();
                    List<BillingFlowParams.ProductDetailsParams> pl = new ArrayList<>();
                    pl.add(BillingFlowParams.ProductDetailsParams.a()
                            .c(productDetails)
                            .b(offerToken)
                            .a());


                    BillingFlowParams billingFlowParams = BillingFlowParams.a()
                            .b(PluginUDID.getUDID())
                            .c(pl)
                            .a();
                    // Without replaceExisting, the flow starts with no update parameters.
                    billingClient.e(activity, billingFlowParams).b();
                }else{
                    Log.e(TAG,sku +" skuDetails is null ");
                    purchaseFailed(PaymentState.FAILED, sku, "skuDetails is null", "");
                }


            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * No client-specific cleanup happens here; only PaymentBase's close runs.
     */
    @Override
    public void close() {
        super.close();

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

}

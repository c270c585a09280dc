/*
 * Builds the app's networking stack from parts handed in by the surrounding dependency graph:
 * three OkHttp interceptors, one OkHttpClient that chains them, an OkHttpHelper around a client, a
 * single Gson instance, and one request object per server endpoint. Objects flow in one direction
 * through these factories. The exception parser feeds the authentication interceptor and the
 * helper. The interceptors reach the client through a map keyed by class. The helper, Gson and a
 * dispatcher provider then feed most request objects. Gson's adapters are wired to local database
 * helpers and DAOs, and each request object reads its endpoint path from a string resource when
 * built.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.solnonia.hos.model.IDriverCalc;
import com.solnonia.hos.model.impl.UserPermission;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.hos_rules.time.DateTime;
import com.solnonia.hos_rules.time.Duration;
import com.solnonia.hos_rules.time.LocalDate;
import com.solnonia.hos_rules.time.LocalTime;
import com.solnonia.hos_rules.time.TimeZone;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentDtoApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;
import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.api.DriverStatusApiRequest;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.api.JobSiteApiRequest;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.api.serializer.AccountDetailsTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.AssetStatusTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.AssetTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.CarrierInformationTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DriverDailyDocumentTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DriverDailyTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DriverHistoryTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DriverStatusTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DvirAreaTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DvirFormTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DvirPointTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DvirTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.EldMalfunctionTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.JobSiteTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.api.serializer.UserPreferenceTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.UserTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.VbusDataTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.api.serializer.WorkOrderTypeAdapterFactory;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.gson.serializer.DateTimeSerializer;
import com.solnonia.vtlib.gson.serializer.DateTimeZoneSerializer;
import com.solnonia.vtlib.gson.serializer.DriverCalcSerializer;
import com.solnonia.vtlib.gson.serializer.DurationSerializer;
import com.solnonia.vtlib.gson.serializer.GeometrySerializer;
import com.solnonia.vtlib.gson.serializer.LocalDateSerializer;
import com.solnonia.vtlib.gson.serializer.LocalTimeSerializer;
import com.solnonia.vtlib.gson.serializer.TimeZoneSerializer;
import com.solnonia.vtlib.gson.serializer.UserPermissionDeserializer;
import com.solnonia.vtlib.okhttp.AuthenticationInterceptor;
import com.solnonia.vtlib.okhttp.DataUsageInterceptor;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.okhttp.ReceivedCookiesInterceptor;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirMechanicSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirReviewingDriverSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.sync.JobSiteSync;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.vividsolutions.jts.geom.Geometry;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.joda.time.DateTimeZone;

/**
 * Holds only static factory methods and is abstract, so it is never instantiated itself. Each
 * method builds one object purely from the arguments it receives and keeps no state between calls.
 */
public abstract class NetModule {

    /**
     * Built with no arguments. The same parser type is passed both to the authentication
     * interceptor and to OkHttpHelper, so whether they share one instance depends on how the graph
     * scopes this provider.
     */
    static SolnoNiaExceptionParser provideSolnoNiaExceptionParser() {
        return new SolnoNiaExceptionParser();
    }

    /**
     * Returned as the plain Interceptor type, like the other two interceptor providers. The client
     * therefore cannot tell the three apart by return type and instead looks each up by concrete
     * class in the map it receives. The constructor takes its arguments in a different order from
     * this method's parameters.
     */
    static Interceptor provideAuthenticationInterceptor(Context context, AccountGeneral accountGeneral, 
        SolnoNiaExceptionParser solnoNiaExceptionParser) {
            return new AuthenticationInterceptor(accountGeneral, context, solnoNiaExceptionParser);
    }

    /**
     * Built from the request-metric DAO and device preferences. In the client this interceptor is
     * added first, so it wraps the other two.
     */
    static Interceptor provideDataUsageInterceptor(RequestDataMetricDao requestDataMetricDao, VtDevicePreferences vtDevicePreferences) {
        return new DataUsageInterceptor(requestDataMetricDao, vtDevicePreferences);
    }

    /**
     * Needs only the account helper. In the client it sits between the data-usage interceptor and
     * the authentication interceptor.
     */
    static Interceptor provideReceivedCookiesInterceptor(AccountGeneral accountGeneral) {
        return new ReceivedCookiesInterceptor(accountGeneral);
    }

    /**
     * The three lookups use the concrete interceptor classes as keys. The map passed in must
     * therefore hold an entry under each of DataUsageInterceptor, ReceivedCookiesInterceptor and
     * AuthenticationInterceptor, whatever other entries it may carry.
     */
    static OkHttpClient provideOkHttpClient(Map<Class<?>, Interceptor> interceptorMap) {
        // Connections are limited to these two specs: unencrypted connections, and TLS using
        // OkHttp's MODERN_TLS set of protocol versions and cipher suites.
        final List<ConnectionSpec> connectionSpecs = Arrays.asList(ConnectionSpec.CLEARTEXT, ConnectionSpec.MODERN_TLS);

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // The 30-second connect timeout covers opening the connection. Read and write get a longer
        // 40 seconds each. OkHttp applies those to each individual read or write rather than to
        // the whole call, so a slow but steady response can take longer than 40 seconds in total.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(40, TimeUnit.SECONDS);
        builder.writeTimeout(40, TimeUnit.SECONDS);
        builder.connectionSpecs(connectionSpecs);

        //Note: the interceptor order is IMPORTANT
        builder.addInterceptor(interceptorMap.get(DataUsageInterceptor.class));
        // OkHttp runs application interceptors in the order they are added: the first sees the
        // outgoing request first and the incoming response last. The data-usage interceptor
        // therefore wraps both others and sees the request before cookie or authentication
        // handling touches it. The authentication interceptor sits innermost, nearest the network.
        // Reordering these three lines changes what each interceptor observes.
        builder.addInterceptor(interceptorMap.get(ReceivedCookiesInterceptor.class));
        // Added last, so any change it makes to the request is not visible to the two outer
        // interceptors on the way out. Whatever response it returns is what they receive.
        builder.addInterceptor(interceptorMap.get(AuthenticationInterceptor.class));

        // No cache, dispatcher or call timeout is set here, so OkHttp's defaults apply to those.
        return builder.build();
    }

    /**
     * Forwards every argument unchanged and in the same order to the helper's constructor. Most
     * request providers below take the resulting helper together with Gson.
     */
    static OkHttpHelper provideOkHttpHelper(
        Context context,
        OkHttpClient okHttpClient,
        AccountManager accountManager,
        AccountGeneral accountGeneral,
        VtDevicePreferences devicePreferences,
        SolnoNiaExceptionParser solnoNiaExceptionParser,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {

            return new OkHttpHelper(
                context,
                okHttpClient,
                accountManager,
                accountGeneral,
                devicePreferences,
                solnoNiaExceptionParser,
                coroutineDispatcherProvider);
    }

    /**
     * Creates the Gson instance used by every request provider below that takes one. Many adapters
     * receive database helpers or DAOs, so building Gson needs those stores to exist first, and
     * parsing can consult them. Date, time, duration, geometry, time-zone and permission types get
     * dedicated serializers, while model types get adapter factories.
     */
    static Gson createGson(
        Context context,
        AssetDbHelper assetDbHelper,
        DriverDailyDbHelper driverDailyDbHelper,
        DriverDailyDocumentMediaDao driverDailyDocumentMediaDao,
        DriverHistoryDbHelper driverHistoryDbHelper,
        DvirAreaDbHelper dvirAreaDbHelper,
        DvirFormDbHelper dvirFormDbHelper,
        DvirFormMediaDbHelper dvirFormMediaDbHelper,
        DvirPointMediaDbHelper dvirPointMediaDbHelper,
        DvirSignatureMediaDbHelper dvirSignatureMediaDbHelper,
        DvirMechanicSignatureMediaDbHelper dvirMechanicSignatureMediaDbHelper,
        DvirReviewingDriverSignatureMediaDbHelper dvirReviewingDriverSignatureMediaDbHelper,
        DvirUtil dvirUtil,
        JobSiteDbHelper jobSiteDbHelper,
        TerminalDao terminalDao,
        UserDbHelper userDbHelper,
        WorkOrderDbHelper workOrderDbHelper,
        WorkOrderMediaDbHelper workOrderMediaDbHelper,
        ParserUtils parserUtils) {

            // registerTypeAdapter matches only the exact declared type, not subclasses. For
            // example, DriverCalcSerializer applies to fields declared as IDriverCalc, but not to
            // fields declared as a concrete class implementing it. Gson tries user-registered
            // adapters and factories newest first, so if two entries here could handle the same
            // type, the one registered later wins.
            return new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeSerializer())
                .registerTypeAdapter(DateTimeZone.class, new DateTimeZoneSerializer())
                .registerTypeAdapter(Duration.class, new DurationSerializer())
                .registerTypeAdapter(LocalDate.class, new LocalDateSerializer())
                .registerTypeAdapter(LocalTime.class, new LocalTimeSerializer())
                .registerTypeAdapter(Geometry.class, new GeometrySerializer())
                .registerTypeAdapter(IDriverCalc.class, new DriverCalcSerializer(driverHistoryDbHelper))
                .registerTypeAdapter(TimeZone.class, new TimeZoneSerializer())
                .registerTypeAdapter(UserPermission.class, new UserPermissionDeserializer())
                .registerTypeAdapterFactory(new AccountDetailsTypeAdapterFactory())
                .registerTypeAdapterFactory(new AssetTypeAdapterFactory(dvirFormDbHelper, terminalDao))
                .registerTypeAdapterFactory(new AssetStatusTypeAdapterFactory(assetDbHelper))
                .registerTypeAdapterFactory(new CarrierInformationTypeAdapterFactory())
                .registerTypeAdapterFactory(new DriverDailyTypeAdapterFactory(assetDbHelper, userDbHelper))
                .registerTypeAdapterFactory(new DriverDailyDocumentTypeAdapterFactory(driverDailyDbHelper, driverDailyDocumentMediaDao, assetDbHelper, parserUtils))
                .registerTypeAdapterFactory(new DriverHistoryTypeAdapterFactory(assetDbHelper))
                .registerTypeAdapterFactory(new DriverStatusTypeAdapterFactory())
                .registerTypeAdapterFactory(new EldMalfunctionTypeAdapterFactory(assetDbHelper))
                .registerTypeAdapterFactory(new DvirTypeAdapterFactory(
                    dvirUtil,
                    dvirFormDbHelper,
                    dvirSignatureMediaDbHelper,
                    dvirMechanicSignatureMediaDbHelper,
                    dvirReviewingDriverSignatureMediaDbHelper,
                    parserUtils))
                .registerTypeAdapterFactory(new DvirFormTypeAdapterFactory(assetDbHelper, dvirFormDbHelper, dvirFormMediaDbHelper, parserUtils))
                .registerTypeAdapterFactory(new DvirAreaTypeAdapterFactory(dvirFormDbHelper))
                .registerTypeAdapterFactory(new DvirPointTypeAdapterFactory(dvirAreaDbHelper, dvirPointMediaDbHelper, parserUtils))
                .registerTypeAdapterFactory(new JobSiteTypeAdapterFactory())
                .registerTypeAdapterFactory(new UserTypeAdapterFactory())
                .registerTypeAdapterFactory(new UserPreferenceTypeAdapterFactory(context, assetDbHelper))
                .registerTypeAdapterFactory(new VbusDataTypeAdapterFactory(assetDbHelper, driverHistoryDbHelper))
                .registerTypeAdapterFactory(
                    new WorkOrderTypeAdapterFactory(jobSiteDbHelper, workOrderDbHelper, workOrderMediaDbHelper, parserUtils)
                )
                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    // Serialization rule: a field is left out of the JSON only when it carries
                    // @Expose with serialize set to false. Fields with no @Expose are still
                    // written, unlike Gson's excludeFieldsWithoutExposeAnnotation mode. For
                    // example, a field marked @Expose(serialize = false, deserialize = true) is
                    // read from responses but never sent.
                    public boolean shouldSkipField(FieldAttributes f) {
                        final Expose expose = f.getAnnotation(Expose.class);

                        // The null check comes first so that unannotated fields, for which
                        // getAnnotation returns null, are kept instead of causing a
                        // NullPointerException.
                        return expose != null && !expose.serialize();
                    }

                    // Returning false keeps every class eligible, so only the field-level rule
                    // above removes anything.
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .addDeserializationExclusionStrategy(new ExclusionStrategy() {
                    // Mirror rule for parsing: a field marked @Expose(deserialize = false) is
                    // never filled from JSON and is left untouched by parsing, though it can still
                    // be written out if its serialize flag allows.
                    public boolean shouldSkipField(FieldAttributes f) {
                        final Expose expose = f.getAnnotation(Expose.class);

                        // As on the serialization side, unannotated fields produce a null
                        // annotation here and are always parsed.
                        return expose != null && !expose.deserialize();
                    }

                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();
    }

    /**
     * Sets the pattern most request providers follow. The endpoint path is read from a string
     * resource once, at construction, and passed along with the helper, Gson and dispatcher
     * provider, so the request object keeps that resolved string for its lifetime.
     */
    static AccountDetailsApiRequest provideAccountDetailsApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        Gson gson,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {
            return new AccountDetailsApiRequest(
                context.getString(R.string.api_account_details),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider);
    }

    /**
     * Follows the common pattern, using the account-properties endpoint resource.
     */
    static AccountPropertyApiRequest providesAccountPropertyApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        Gson gson,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {
            return new AccountPropertyApiRequest(
                context.getString(R.string.api_account_properties),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider);
    }

    /**
     * Besides the shared arguments, the asset request gets the DVIR form store, the DVIR form
     * template sync and the terminal DAO; the DVIR form store and terminal DAO are also the types
     * given to AssetTypeAdapterFactory in createGson. The constructor takes the dispatcher
     * provider before those extras, not in parameter order.
     */
    static AssetApiRequest providesAssetApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        Gson gson,
        DvirFormDbHelper dvirFormDbHelper,
        DvirFormTemplateSync dvirFormTemplateSync,
        TerminalDao terminalDao,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {
            return new AssetApiRequest(
                context.getString(R.string.api_equipment),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider,
                dvirFormDbHelper,
                dvirFormTemplateSync,
                terminalDao);
    }

    /**
     * Follows the common pattern with the asset-status endpoint resource.
     */
    static AssetStatusApiRequest providesAssetStatusApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        Gson gson,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {
            return new AssetStatusApiRequest(
                context.getString(R.string.api_asset_status),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider);
    }

    /**
     * Also receives application state, the driver history store and the driver history sync.
     * DriverHistoryDbHelper is the same type that backs DriverCalcSerializer in createGson.
     */
    static DriverCalcApiRequest providesDriverCalcApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        Gson gson,
        ApplicationState applicationState,
        DriverHistoryDbHelper driverHistoryDbHelper,
        DriverHistorySync driverHistorySync,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {
            return new DriverCalcApiRequest(
                context.getString(R.string.api_driver_calc),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider,
                applicationState,
                driverHistoryDbHelper,
                driverHistorySync);
    }

    /**
     * One of three providers, along with the DVIR and user-preference ones, that pass the Context
     * itself as the first constructor argument, ahead of the endpoint path. It also receives the
     * failed-resource-sync store, which the DVIR request gets as well.
     */
    static DriverDailyApiRequest providesDriverDailyApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        Gson gson,
        FailedResourceSyncDbHelper failedResourceSyncDbHelper,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {
            return new DriverDailyApiRequest(
                context,
                context.getString(R.string.api_driver_daily),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider,
                failedResourceSyncDbHelper);
    }

    /**
     * The method name drops "Dto" even though it returns the DTO request. Its media DAO and parser
     * utils are the same types given to DriverDailyDocumentTypeAdapterFactory.
     */
    static DriverDailyDocumentDtoApiRequest providesDriverDailyDocumentApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        Gson gson,
        DriverDailyDocumentMediaDao driverDailyDocumentMediaDao,
        ParserUtils parserUtils,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {
            return new DriverDailyDocumentDtoApiRequest(
                context.getString(R.string.api_driver_daily_documents),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider,
                driverDailyDocumentMediaDao,
                parserUtils);
    }

    /**
     * Reads no endpoint resource and takes no helper of its own. It wraps the DTO request passed
     * in, so it relies on whatever endpoint and helper that instance holds.
     */
    static DriverDailyDocumentWithMediaApiRequest providesDriverDailyDocumentWithMediaApiRequest(DriverDailyDocumentDtoApiRequest driverDailyDocumentApiRequest) {
        return new DriverDailyDocumentWithMediaApiRequest(driverDailyDocumentApiRequest);
    }

    /**
     * Unlike most providers, its constructor takes the asset store before the dispatcher provider.
     */
    static DriverHistoryApiRequest providesDriverHistoryApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        Gson gson,
        AssetDbHelper assetDbHelper,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {
            return new DriverHistoryApiRequest(
                context.getString(R.string.api_driver_history),
                okHttpHelper,
                gson,
                assetDbHelper,
                coroutineDispatcherProvider);
    }

    /**
     * Follows the common pattern. Its result is one of the inputs to provideDriverStatusSender
     * below.
     */
    static DriverStatusApiRequest providesDriverStatusApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        Gson gson,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {
            return new DriverStatusApiRequest(
                context.getString(R.string.api_driver_status),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider);
    }

    /**
     * Takes a CoroutineScope rather than a dispatcher provider. It combines the status request
     * with local stores for assets, users and driver status, plus network utilities and the
     * integration publisher.
     */
    static DriverStatusSender provideDriverStatusSender(
        Context context,
        CoroutineScope coroutineScope,
        AccountPropertyUtil accountPropertyUtil,
        DriverStatusApiRequest driverStatusApiRequest,
        VtDevicePreferences devicePreferences,
        AssetDbHelper assetDbHelper,
        NetworkUtils networkUtils,
        DriverStatusDao driverStatusDao,
        UserDbHelper userDbHelper,
        IntegrationPointsPublisher integrationPointsPublisher,
        VbusEvents vbusEvents) {

            // Rather than the whole VbusEvents object, the sender receives two streams taken from
            // it here: connection-change events and data-change events. Both getters are called
            // once at construction, so the sender keeps the references returned at that moment.
            return new DriverStatusSender(
                context,
                coroutineScope,
                accountPropertyUtil,
                driverStatusApiRequest,
                devicePreferences,
                assetDbHelper,
                networkUtils,
                driverStatusDao,
                userDbHelper,
                integrationPointsPublisher,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents());
    }

    /**
     * The constructor order differs from the common pattern: endpoint path, then dispatcher
     * provider, Gson, and finally the helper.
     */
    static DriversWhoHaveDrivenVehicleApiRequest providesDriversWhoHaveDrivenVehicleApiRequest(
        Context context,
        CoroutineDispatcherProvider coroutineDispatcherProvider,
        Gson gson,
        OkHttpHelper okHttpHelper) {
            return new DriversWhoHaveDrivenVehicleApiRequest(
                context.getString(R.string.api_drivers_who_have_driven_vehicle),
                coroutineDispatcherProvider,
                gson,
                okHttpHelper);
    }

    /**
     * The three DVIR signature media stores are the same types given to DvirTypeAdapterFactory in
     * createGson. It also receives the failed-resource-sync store and takes the Context as its
     * first argument.
     */
    static DvirApiRequest providesDvirApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        Gson gson,
        DvirSignatureMediaDbHelper dvirSignatureMediaDbHelper,
        DvirMechanicSignatureMediaDbHelper dvirMechanicSignatureMediaDbHelper,
        DvirReviewingDriverSignatureMediaDbHelper dvirReviewingDriverSignatureDbHelper,
        ParserUtils parserUtils,
        FailedResourceSyncDbHelper failedResourceSyncDbHelper,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {
            return new DvirApiRequest(
                context,
                context.getString(R.string.api_dvir),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider,
                dvirSignatureMediaDbHelper,
                dvirMechanicSignatureMediaDbHelper,
                dvirReviewingDriverSignatureDbHelper,
                parserUtils,
                failedResourceSyncDbHelper);
    }

    /**
     * Gets the point media store and parser utils, which are also among the inputs of
     * DvirPointTypeAdapterFactory.
     */
    static DvirFormApiRequest providesDvirFormApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        Gson gson,
        DvirPointMediaDbHelper dvirPointMediaDbHelper,
        ParserUtils parserUtils,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {
            return new DvirFormApiRequest(
                context.getString(R.string.api_dvir_form),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider,
                dvirPointMediaDbHelper,
                parserUtils);
    }

    /**
     * Reads the same api_dvir_form resource as the form request above, so both objects are built
     * with the same path string.
     */
    static DvirFormHistoryApiRequest providesDvirFormHistoryApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        Gson gson,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {
            return new DvirFormHistoryApiRequest(
                context.getString(R.string.api_dvir_form),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider);
    }

    /**
     * Also receives the asset store and asset sync, the same pair the user-preference request
     * gets.
     */
    static EldMalfunctionApiRequest providesEldMalfunctionApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        Gson gson,
        AssetDbHelper assetDbHelper,
        AssetSync assetSync,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {
            return new EldMalfunctionApiRequest(
                context.getString(R.string.api_eld_malfunction),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider,
                assetDbHelper,
                assetSync);
    }

    /**
     * Resolves no endpoint string here and gets no dispatcher provider. The Context is passed
     * instead, and Gson comes before the helper in the constructor.
     */
    static FmcsaApiRequest provideFmcsaApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        Gson gson,
        VtDevicePreferences devicePreferences) {

            return new FmcsaApiRequest(
                context,
                gson,
                okHttpHelper,
                devicePreferences);
    }

    /**
     * Follows the common pattern with the job-sites endpoint resource.
     */
    static JobSiteApiRequest providesJobSiteApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        Gson gson,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {
            return new JobSiteApiRequest(
                context.getString(R.string.api_jobsites),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider);
    }

    /**
     * Follows the common pattern using the messaging-registration endpoint resource.
     */
    static MessagingTokenApiRequest provideMessagingTokenApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        Gson gson,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {

        return new MessagingTokenApiRequest(
                context.getString(R.string.api_google_cloud_messaging_registration),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider
        );
    }

    /**
     * Follows the common pattern with the terminals endpoint resource.
     */
    static TerminalApiRequest provideTerminalApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        Gson gson,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {

        return new TerminalApiRequest(
            context.getString(R.string.api_terminals),
            okHttpHelper,
            gson,
            coroutineDispatcherProvider);
    }

    /**
     * The terminal DAO and terminal sync sit between the helper and Gson in the constructor, the
     * same arrangement used by the user request below.
     */
    static MyUserApiRequest provideMyUserApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        TerminalDao terminalDao,
        TerminalSync terminalSync,
        Gson gson,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {

        return new MyUserApiRequest(
            context.getString(R.string.api_my_user),
            okHttpHelper,
            terminalDao,
            terminalSync,
            gson,
            coroutineDispatcherProvider);
    }

    /**
     * Reads two endpoint resources, the users path and the user-permissions path, ahead of the
     * account helper. Otherwise it mirrors the my-user request's arguments.
     */
    static UserApiRequest provideUserApiRequest(
        Context context,
        AccountGeneral accountGeneral,
        OkHttpHelper okHttpHelper,
        TerminalDao terminalDao,
        TerminalSync terminalSync,
        Gson gson,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {

        return new UserApiRequest(
            context.getString(R.string.api_users),
            context.getString(R.string.api_users_permissions),
            accountGeneral,
            okHttpHelper,
            terminalDao,
            terminalSync,
            gson,
            coroutineDispatcherProvider);
    }

    /**
     * Passes the Context first, then the endpoint path, followed by the asset store and asset sync
     * after the shared arguments.
     */
    static UserPreferenceApiRequest provideUserPreferenceApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        Gson gson,
        AssetDbHelper assetDbHelper,
        AssetSync assetSync,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {

        return new UserPreferenceApiRequest(
            context,
            context.getString(R.string.api_user_preference),
            okHttpHelper,
            gson,
            coroutineDispatcherProvider,
            assetDbHelper,
            assetSync);
    }

    /**
     * Follows the common pattern with the vehicle-bus data endpoint resource.
     */
    static VbusDataApiRequest providesVbusDataApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        Gson gson,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {
            return new VbusDataApiRequest(
                context.getString(R.string.api_vbus),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider);
    }

    /**
     * The constructor takes the job-site store before the job-site sync, reversed from the
     * parameter list. The job-site store, media store and parser utils match the types given to
     * WorkOrderTypeAdapterFactory in createGson.
     */
    static WorkOrderApiRequest providesWorkOrderApiRequest(
        Context context,
        OkHttpHelper okHttpHelper,
        Gson gson,
        JobSiteSync jobSiteSync,
        JobSiteDbHelper jobSiteDbHelper,
        WorkOrderMediaDbHelper workOrderMediaDbHelper,
        ParserUtils parserUtils,
        CoroutineDispatcherProvider coroutineDispatcherProvider) {
            return new WorkOrderApiRequest(
                context.getString(R.string.api_workorders),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider,
                jobSiteDbHelper,
                jobSiteSync,
                workOrderMediaDbHelper,
                parserUtils);
    }
}

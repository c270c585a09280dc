/*
 * An OkHttp interceptor that sends each request and re-wraps the response body so it can be read
 * again. It broadcasts a local force-logout event when the body matches a configured message. On a
 * 401, or on a 500 that parses as a session timeout, it fetches a new auth token from
 * AccountManager. It then replays the request once with a rebuilt Cookie header. The account to
 * act on comes from a "vt-account" request header, which is stripped before the request leaves.
 */
package com.solnonia.vtlib.okhttp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solnonia.vtlib.R;
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.exceptions.VtSessionTimeoutException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AuthenticationInterceptor implements Interceptor {
    private static final String TAG = "AuthenticationInterceptor";
    private final String accountType;
    private final AccountGeneral accountGeneral;
    private final SolnoNiaExceptionParser exceptionParser;
    private final Context appContext;
    private final String forceLogoutMessage;

    /**
     * Both resource strings are read once here, so later changes to those resources are not seen
     * by this instance.
     */
    public AuthenticationInterceptor(AccountGeneral accountGeneral, Context context, SolnoNiaExceptionParser exceptionParser) {
        accountType = context.getString(R.string.account_type);
        this.accountGeneral = accountGeneral;
        this.appContext = context;
        this.forceLogoutMessage = context.getString(R.string.force_logout_message);
        this.exceptionParser = exceptionParser;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Takes the account name from the internal "vt-account" header and builds a copy of the
        // request without it. The header therefore only selects the account and is never sent. The
        // name may be null if the header is absent.
        Request originalRequest = chain.request();
        String accountName = originalRequest.header("vt-account");
        Request.Builder builder = originalRequest.newBuilder();
        builder.removeHeader("vt-account");
        Request modifiedRequest = builder.build();

        Response response = inspectResponse(chain, modifiedRequest, accountName);

        // Only 500 and 401 lead to a retry attempt; every other status, including other errors, is
        // passed straight through.
        if (!response.isSuccessful() && (response.code() == 500 || response.code() == 401)) {
            Account account = accountGeneral.getAccountByName(accountName);
            return retryIfAuthenticationError(response, account, chain);
        }

        return response;
    }

    @NonNull
    private Response inspectResponse(@NonNull Chain chain, @NonNull Request request, String accountName) throws IOException {
        Response response = chain.proceed(request);

        // An OkHttp body can be consumed only once. The content is read into a string here and
        // then wrapped in a new body with the same content type. This lets the exception parser
        // and later callers read it again.
        String content = response.body().string();
        // Needs an exact, whole-body match with the resource text; a body that merely contains it
        // does not trigger the broadcast.
        if (content.contentEquals(forceLogoutMessage)) {
            Intent intent = new Intent("ACTION_FORCE_LOGOUT");
            intent.putExtra("ACCOUNT_NAME", accountName);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }

        Response.Builder builder = response.newBuilder();
        builder.body(ResponseBody.create(response.body().contentType(), content));
        return builder.build();
    }

    @NonNull
    private Response retryIfAuthenticationError(@NonNull Response response, Account account, Chain chain) {
        Response responseToReturn = response;

        try {
            boolean oauthIssue = false;
            boolean authError = false;

            if (response.code() == 401) {
                authError = true;
            } else {
                // This works only because inspectResponse rebuilt the body, so the parser can
                // still read it.
                if (exceptionParser.parseException(response, true) instanceof VtSessionTimeoutException) {
                    oauthIssue = true;
                }
            }

            // Retries only when the account was found, the error qualifies, and SSO is off for
            // that account.
            if (account != null && (oauthIssue || authError) && !accountGeneral.isSSOAuthEnabled(account)) {
                String newToken = getNewToken(account);

                if (newToken != null) {
                    // Builds the cookie suffix in order of preference. It uses the generic cookie
                    // string if stored, else "AWSELB=<balancer>", else empty. For example, token
                    // "t" with balancer "b" gives "JSESSIONID=t; AWSELB=b". With neither stored it
                    // gives "JSESSIONID=t; ".
                    String generic = accountGeneral.getAccountManager().getUserData(account, "GENERIC_COOKIES_TOKEN");
                    if (generic == null) {
                        String balancer = accountGeneral.getAccountManager().getUserData(account, "LOAD_BALANCER_SESSION_TOKEN");
                        generic = balancer != null ? String.format("AWSELB=%s", balancer) : null;
                    }

                    if (generic == null) {
                        generic = "";
                    }

                    String cookie = String.format("JSESSIONID=%1$s; %2$s", newToken, generic);
                    // response.request() is the request without "vt-account". The header() call
                    // replaces any existing Cookie header rather than adding a second one.
                    Request.Builder requestBuilder = response.request().newBuilder();
                    requestBuilder.header("Cookie", cookie);
                    // The replay goes straight to chain.proceed, so its body is not checked for
                    // the force-logout message and is not retried again.
                    responseToReturn = chain.proceed(requestBuilder.build());
                }
            }
        } catch (IOException e) {
            // Any IOException from parsing or replay leaves responseToReturn as the original
            // response.
            Log.e(TAG, "Error reading server response.", e);
        }

        return responseToReturn;
    }

    /**
     * Returns a fresh "Full access" token, or null on any exception. A null result makes the
     * caller skip the retry.
     */
    private String getNewToken(Account account) {
        Log.w(TAG, "Token has expired. Attempting to get a new one.");
        try {
            AccountManager acctManager = accountGeneral.getAccountManager();
            String oldToken = acctManager.peekAuthToken(account, "Full access");

            // The cached token is invalidated first; otherwise blockingGetAuthToken would return
            // the same cached token. This blocking call must run off the main thread, as OkHttp
            // interceptors normally do.
            acctManager.invalidateAuthToken(accountType, oldToken);
            String newToken = acctManager.blockingGetAuthToken(account, "Full access", true);

            Log.w(TAG, "Old token invalidated, new token requested.");
            return newToken;
        } catch (Exception e) {
            Log.e(TAG, "Error getting new token", e);
            return null;
        }
    }
}

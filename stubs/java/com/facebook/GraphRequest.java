/*
 * Stand-in for the Facebook SDK's GraphRequest, answered locally for the signed-in local user
 * (LocalUser) in place of the Graph API: GET "me" (or the user's id) with the asked "fields"
 * (id, name, email when that permission is granted, picture, locale; id,name when none are
 * asked), "me/permissions" and "me/friends" (a local user has none). Any other path or method,
 * or a missing or expired token, answers an error. executeAsync calls back later on the main
 * looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();
    private HttpMethod httpMethod = HttpMethod.GET;
    private Object tag;

    public GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void executeAsync() {
        // Returns nothing here, whereas the SDK's executeAsync returns a GraphRequestAsyncTask;
        // every request, even a failing one, still calls back exactly once.
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answer()));
    }

    private GraphResponse answer() {
        if (accessToken == null || accessToken.isExpired()) {
            return error("An active access token must be used to query information about the current user.");
        }
        // POST and DELETE always fail here, though the Graph API accepts them on many paths.
        if (httpMethod != HttpMethod.GET) {
            return error("Unsupported " + httpMethod + " request to /" + graphPath);
        }
        LocalUser user = LocalUser.get();
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        if (path.equals(user.id) || path.startsWith(user.id + "/")) {
            path = "me" + path.substring(user.id.length());
        }
        try {
            switch (path) {
                case "me":
                    return new GraphResponse(me(user), null);
                case "me/permissions":
                    JSONArray data = new JSONArray();
                    for (String p : accessToken.getPermissions()) {
                        data.put(new JSONObject().put("permission", p).put("status", "granted"));
                    }
                    for (String p : accessToken.getDeclinedPermissions()) {
                        data.put(new JSONObject().put("permission", p).put("status", "declined"));
                    }
                    return new GraphResponse(new JSONObject().put("data", data), null);
                case "me/friends":
                    return new GraphResponse(new JSONObject().put("data", new JSONArray())
                            .put("summary", new JSONObject().put("total_count", 0)), null);
                default:
                    return error("Unknown path components: /" + graphPath);
            }
        } catch (JSONException e) {
            return error(e.getMessage());
        }
    }

    private JSONObject me(LocalUser user) throws JSONException {
        JSONObject json = new JSONObject();
        for (String field : parameters.getString("fields", "id,name").split(",")) {
            switch (field.trim()) {
                case "id":
                    json.put("id", user.id);
                    break;
                case "name":
                    json.put("name", user.name);
                    break;
                case "email":
                    if (accessToken.getPermissions().contains("email")) {
                        json.put("email", user.email);
                    }
                    break;
                case "picture":
                    json.put("picture", new JSONObject().put("data", new JSONObject().put("url", user.pictureUrl)));
                    break;
                case "locale":
                    json.put("locale", user.locale);
                    break;
                default:
                    break;
            }
        }
        return json;
    }

    /**
     * The response's error is a FacebookException in this stub, whereas the SDK's
     * GraphResponse.getError gives a FacebookRequestError.
     */
    private static GraphResponse error(String message) {
        return new GraphResponse(null, new FacebookException(message));
    }
}

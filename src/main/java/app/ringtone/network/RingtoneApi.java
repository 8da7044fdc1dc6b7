/*
 * Declares the catalog endpoints as a Retrofit interface. Each method returns a Call for one GET,
 * whose relative path is resolved against the client's base URL, and Gson turns the JSON body into
 * ringtones, categories or the app config. Every endpoint sends the same two fixed headers. Five
 * listings come in pairs: one bare path and one with an extra pagination path segment.
 */
package app.ringtone.network;

import app.ringtone.catalog.RemoteRingtone;
import app.ringtone.catalog.RingtoneCategory;
import app.ringtone.model.AppConfig;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.ArrayList;

/**
 * Retrofit fills the braced segments with the path values and URL-encodes them, so
 * getByCategoryIdRingtonesWithPagination("5", "2") requests getcategory/5/2 under the base URL.
 * The search method instead adds searchword as a query parameter, and Retrofit drops that
 * parameter when the word is null.
 */
public interface RingtoneApi {


    //GET ALL CATEGORIES
    @Headers({"Auth-Key:YOUR_AUTH_KEY",
            "Client-Service:android-client"
    })
    @GET("getCategories")
    Call<ArrayList<RingtoneCategory>> getAllRingtoneCategories();


    //GET RINGTONES BY CATEGORY
    @Headers({"Auth-Key:YOUR_AUTH_KEY",
            "Client-Service:android-client"
    })
    @GET("getcategory/{categoryId}")
    Call<ArrayList<RemoteRingtone>> getByCategoryIdRingtonesWithoutPagination(@Path("categoryId") String categoryId);

    //GET RINGTONES BY CATEGORY
    @Headers({"Auth-Key:YOUR_AUTH_KEY",
            "Client-Service:android-client"
    })
    @GET("getcategory/{categoryId}/{pagination}")
    Call<ArrayList<RemoteRingtone>> getByCategoryIdRingtonesWithPagination(@Path("categoryId") String categoryId, @Path("pagination") String pagination);


    //GET POPULAR RINGTONES
    @Headers({"Auth-Key:YOUR_AUTH_KEY",
            "Client-Service:android-client"
    })
    @GET("popular/{pagination}")
    Call<ArrayList<RemoteRingtone>> getPopularRingtonesWithPagination(@Path("pagination") String pagination);

    /**
     * The bare popular path asks for the list with no pagination segment. It is the counterpart of
     * popular/{pagination} above.
     */
    @Headers({"Auth-Key:YOUR_AUTH_KEY",
            "Client-Service:android-client"
    })
    @GET("popular")
    Call<ArrayList<RemoteRingtone>> getPopularRingtonesWithoutPagination();

    //GET MOST DOWNLOADED RINGTONES
    @Headers({"Auth-Key:YOUR_AUTH_KEY",
            "Client-Service:android-client"
    })
    @GET("mostdownloaded/{pagination}")
    Call<ArrayList<RemoteRingtone>> getMostDownloadedRingtonesWithPagination(@Path("pagination") String pagination);


    /**
     * Follows the same shape as popular: the path is mostdownloaded alone, or mostdownloaded/2
     * when the paged variant is given "2".
     */
    @Headers({"Auth-Key:YOUR_AUTH_KEY",
            "Client-Service:android-client"
    })
    @GET("mostdownloaded")
    Call<ArrayList<RemoteRingtone>> getMostDownloadedRingtonesWithoutPagination();


    //GET LATEST RINGTONES
    @Headers({"Auth-Key:YOUR_AUTH_KEY",
            "Client-Service:android-client"
    })
    @GET("gettones/{pagination}")
    Call<ArrayList<RemoteRingtone>> getLatestRingtonesWithPagination(@Path("pagination") String pagination);


    @Headers({"Auth-Key:YOUR_AUTH_KEY",
            "Client-Service:android-client"
    })
    @GET("gettones")
    Call<ArrayList<RemoteRingtone>> getLatestRingtonesWithoutPagination();


    //GET LATEST BY CATEGORY RINGTONES
    @Headers({"Auth-Key:YOUR_AUTH_KEY",
            "Client-Service:android-client"
    })
    @GET("getlatestcategory/{categoryId}/{pagination}")
    Call<ArrayList<RemoteRingtone>> getLatestByCategoryIdRingtonesWithPagination(@Path("categoryId") String categoryId, @Path("pagination") String pagination);


    /**
     * The paged variant places the category before the pagination segment, so argument order
     * matters: ("5", "2") gives getlatestcategory/5/2.
     */
    @Headers({"Auth-Key:YOUR_AUTH_KEY",
            "Client-Service:android-client"
    })
    @GET("getlatestcategory/{categoryId}")
    Call<ArrayList<RemoteRingtone>> getLatestByCategoryIdRingtonesWithoutPagination(@Path("categoryId") String categoryId);


    //SEARCH RINGTONES BY SEARCH WORD
    @Headers({"Auth-Key:YOUR_AUTH_KEY",
            "Client-Service:android-client"
    })
    @GET("search")
    Call<ArrayList<RemoteRingtone>> getBySearchRingtones(@Query("searchword") String searchWord);


    //GETS APP CONFIG
    @Headers({"Auth-Key:YOUR_AUTH_KEY",
            "Client-Service:android-client"
    })
    @GET("imgfonts")
    Call<AppConfig> getImagesAndFontSize();


}

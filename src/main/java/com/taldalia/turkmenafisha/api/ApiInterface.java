/*
 * Declares the app's REST API as a Retrofit interface, and Retrofit generates the implementation
 * from the annotations on each method. Each method maps one HTTP call to a path, query parameters,
 * headers and a body, and returns an unexecuted Call that the caller runs with execute or enqueue.
 * The reply body is turned into the declared model by whatever converter the Retrofit instance was
 * built with. Most methods take the Authorization header value as a plain String, so callers build
 * the token text and renew it (see getNewToken). Several paths are shared by methods that differ
 * only in which parameters they send and which model reads the reply.
 */
package com.taldalia.turkmenafisha.api;

import com.taldalia.turkmenafisha.model.CatModel;
import com.taldalia.turkmenafisha.model.Like;
import com.taldalia.turkmenafisha.model.MainAlbum;
import com.taldalia.turkmenafisha.model.MainBanner;
import com.taldalia.turkmenafisha.model.MainComment;
import com.taldalia.turkmenafisha.model.MainFollower;
import com.taldalia.turkmenafisha.model.MainMessage;
import com.taldalia.turkmenafisha.model.MainNews;
import com.taldalia.turkmenafisha.model.MainNotification;
import com.taldalia.turkmenafisha.model.MainOneAlbum;
import com.taldalia.turkmenafisha.model.MainOneReportage;
import com.taldalia.turkmenafisha.model.MainOneVideo;
import com.taldalia.turkmenafisha.model.MainPage;
import com.taldalia.turkmenafisha.model.MainPost;
import com.taldalia.turkmenafisha.model.MainReportage;
import com.taldalia.turkmenafisha.model.MainStories;
import com.taldalia.turkmenafisha.model.MainTop100;
import com.taldalia.turkmenafisha.model.MainUserby;
import com.taldalia.turkmenafisha.model.MainUsers;
import com.taldalia.turkmenafisha.model.MainVideo;
import com.taldalia.turkmenafisha.model.MessageData;
import com.taldalia.turkmenafisha.model.Officials;
import com.taldalia.turkmenafisha.model.PostCount;
import com.taldalia.turkmenafisha.model.Profile;
import com.taldalia.turkmenafisha.model.RegionModel;
import com.taldalia.turkmenafisha.model.UpdateProfile;
import com.taldalia.turkmenafisha.request.CommentRequest;
import com.taldalia.turkmenafisha.request.LoginRequest;
import com.taldalia.turkmenafisha.request.RegisterRequest;
import com.taldalia.turkmenafisha.request.UserActionRequest;
import com.taldalia.turkmenafisha.request.UserByRequest;
import com.taldalia.turkmenafisha.request.UserCheckerRequest;
import com.taldalia.turkmenafisha.request.feedback;
import com.taldalia.turkmenafisha.response.LoginResponse;
import com.taldalia.turkmenafisha.response.MessageResponse;
import com.taldalia.turkmenafisha.response.PodpisResponse;
import com.taldalia.turkmenafisha.response.RegisterResponse;
import com.taldalia.turkmenafisha.response.StandardResponse;
import com.taldalia.turkmenafisha.response.UserCheckerResponse;
import com.taldalia.turkmenafisha.response.WeatherResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths that start with a slash replace the base URL's own path and hang off its host root. Paths
 * without one (login, register, user-checker, weather) are appended to the base URL's path
 * instead.
 */
public interface ApiInterface {


//===============================================================GET_REQUEST===================================================
    @GET("/api/v1/posts")
    Call<MainPost> getAllPosts(
            @Header("Authorization") String header, @Query("regionId") int regionId,@Query("categoryId") int categoryId, @Query("limit") int limit,
            @Query("offset") int offset);

    /**
     * Hits the same endpoint as getAllPosts but sends only categoryId, and reads the reply into
     * PostCount rather than MainPost.
     */
    @GET("/api/v1/posts")
    Call<PostCount> getCount(
            @Header("Authorization") String header,
            @Query("categoryId") int categoryId
    );

    /**
     * Query parameters are appended in parameter order. The int parameters are primitives, so they
     * are always sent, even as 0, while a null filter string drops that parameter. For example
     * regionId 3, categoryId 0, filter null, limit 10 and offset 20 request
     * /api/v1/posts?regionId=3&categoryId=0&limit=10&offset=20.
     */
    @GET("/api/v1/posts")
    Call<MainPost> getFollowPosts(
            @Header("Authorization") String header,@Query("regionId") int regionId,@Query("categoryId") int categoryId,
            @Query("filter") String filter, @Query("limit") int limit,
            @Query("offset") int offset
    );

    /**
     * No Authorization header is sent.
     */
    @GET("/api/v1/banners")
    Call<MainBanner> getBanners(
            @Query("search") String search,
            @Query("regionId") int regionId
    );

    /**
     * limit and offset page the article list; the third page of 10 articles uses limit 10 and
     * offset 20.
     */
    @GET("/api/v1/articles")
    Call<MainNews> getNews(

            @Header("Authorization") String header,
            @Query("categoryId") int categoryId,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    /**
     * No limit or offset is sent, so the size of the list is whatever the server returns by
     * default.
     */
    @GET("/api/v1/videos")
    Call<MainVideo> getVideos(

            @Header("Authorization") String header,
            @Query("categoryId") int categoryId
    );
    @GET("/api/v1/videos")
    Call<MainVideo> getSearchVideos(

            @Header("Authorization") String header,
            @Query("search") String search
    );

    /**
     * {id} is filled from the int argument, so id 42 requests /api/v1/albums/42.
     */
    @GET("/api/v1/albums/{id}")
    Call<MainOneAlbum> getOneAlbum(
            @Header("Authorization") String auth,
            @Path("id") int id
    );
    @GET("/api/v1/reportages/{id}")
    Call<MainOneReportage> getOnReportage(
            @Header("Authorization") String auth,
            @Path("id") int id
    );
    /**
     * The int goes out as the userId query parameter, not as a path segment as in getOneAlbum.
     */
    @GET("/api/v1/albums")
    Call<MainAlbum> getUserAlbums(
            @Header("Authorization") String auth,
            @Query("userId") int id
    );

    @GET("/api/v1/articles")
    Call<MainNews> getFavNews(

            @Header("Authorization") String header,
            @Query("filter") String filter
    );
    @GET("/api/v1/articles")
    Call<MainNews> getSearchNews(

            @Header("Authorization") String header,
            @Query("search") String search
    );
    /**
     * Mixes a path segment with a query parameter: id 7 and categoryId 2 give
     * /api/v1/videos/7?categoryId=2.
     */
    @GET("/api/v1/videos/{id}")
    Call<MainOneVideo> getOneVideo(
            @Header("Authorization") String header,
            @Path("id") int id,
            @Query("categoryId") int categoryId
    );
    @GET("/api/v1/comments")
    Call<MainComment> getComment(
            @Header("Authorization") String header,
            @Query("filter") String filter
    );

    /**
     * getCat, getMainMobile and getRegion all read /api/v1/main/mobile, each into a different
     * model. getCat and getRegion send neither a header nor a regionId.
     */
    @GET("/api/v1/main/mobile")
    Call<CatModel> getCat();

    @GET("/api/v1/main/mobile")
    Call<MainPage> getMainMobile(
            @Header("Authorization") String header,
            @Query("regionId") int regionId
    );
    @GET("/api/v1/main/mobile")
    Call<RegionModel> getRegion();


    @GET("/api/v1/stories")
    Call<MainStories> getUserStories(
            @Header("Authorization") String header,
            @Query("userId") int userId
    );
    @GET("/api/v1/messages")
    Call<MainMessage> getMessages(
            @Header("Authorization") String header,
            @Query("userId") int userId
    );
    /**
     * Each list element becomes its own part, with the name and headers it was built with. The
     * list may hold several images, and no plain-text fields are sent with them.
     */
    @Multipart
    @POST("/api/v1/stories")
    Call<StandardResponse> posStory(
            @Header("Authorization") String header,
            @Part List<MultipartBody.Part> image
    );
    /**
     * Overloads getFollowings by parameter type. An int argument selects this path-based call,
     * which sends no header; a String selects the header-only call further down.
     */
    @GET("/api/v1/users/{id}/followings")
    Call<MainUsers> getFollowings(
            @Path("id") int id
    );

    /**
     * The value passed as status is sent under the query name filter. A null filter or search
     * string leaves that parameter out, while limit and offset are always present.
     */
    @GET("/api/v1/users")
    Call<MainUsers> getSearchOfficial(

            @Query("filter") String status,
            @Query("search") String search ,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    @GET("/api/v1/stories/main")
    Call<MainStories> getStories(
            @Header("Authorization") String header,
            @Query("regionId") int regionId
    );

    @GET("/api/v1/posts")
    Call<MainPost> getUserPosts(
            @Header("Authorization") String header,
            @Query("userId") int userId
    );
    @GET("/api/v1/videos")
    Call<MainVideo> getUserVideo(
            @Header("Authorization") String header,
            @Query("userId") int userId
    );

    @GET("/api/v1/albums")
    Call<MainAlbum> getAlbums(
            @Header("Authorization") String header,
            @Query("categoryId") int categoryId,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    /**
     * The trailing 2 is fixed in the path, and no argument changes it. The three Mine calls differ
     * from the ToMe calls below only by that segment, and the user is identified solely through
     * the header.
     */
    @GET("/api/v1/user-actions/by/like/2")
    Call<Like> getLikeMine(
            @Header("Authorization") String header
    );

    @GET("/api/v1/user-actions/by/share/2")
    Call<Like> getShareMine(
            @Header("Authorization") String header
    );
    @GET("/api/v1/user-actions/by/view/2")
    Call<Like> getViewMine(
            @Header("Authorization") String header
    );

    @GET("/api/v1/user-actions/by/view")
    Call<Like> getViewToMe(
            @Header("Authorization") String header
    );
    @GET("/api/v1/user-actions/by/share")
    Call<Like> getShareToMe(
            @Header("Authorization") String header
    );

    @GET("/api/v1/user-actions/by/like")
    Call<Like> getLikeToME(
            @Header("Authorization") String header
    );

    /**
     * Both sort and filter are optional in effect, since either one is omitted from the URL when
     * passed as null.
     */
    @GET("/api/v1/reportages")
    Call<MainReportage> getReportage(
            @Header("Authorization") String header,
            @Query("sort") String sort,
            @Query("filter") String filter,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    @GET("/api/v1/notifications")
    Call<MainNotification> getNotification(
            @Header("Authorization") String header,
            @Query("filter") String filter,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    /**
     * Shares the Officials reply type with getChatUsers, so one model reads both the filtered user
     * list and the chat partner list.
     */
    @GET("/api/v1/users")
    Call<Officials> getOfficials(
            @Header("Authorization") String header,
            @Query("filter") String filter,
            @Query("categoryId") int categoryId,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    @GET("/api/v1/albums")
    Call<MainAlbum> getFavAlbums(
            @Header("Authorization") String header,
            @Query("filter") String filter
    );

    @GET("/api/v1/albums")
    Call<MainAlbum> getSearchAlbums(
            @Header("Authorization") String header,
            @Query("search") String search
    );

    @GET("/api/v1/posts")
    Call<MainPost> getSearchPost(
            @Header("Authorization") String header,
            @Query("search") String search
    );

    @GET("/api/v1/videos")
    Call<MainVideo> getFavVideos(
            @Header("Authorization") String header,
            @Query("filter") String filter
    );
    /**
     * Pages the users the caller has exchanged messages with, using the same limit and offset
     * scheme as the other list calls.
     */
    @GET("/api/v1/messages/get/users")
    Call<Officials> getChatUsers(
            @Header("Authorization") String header,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    @GET("/api/v1/user-actions/followers")
    Call<MainFollower> getFollowers(
            @Header("Authorization") String header
    );
    @GET("/api/v1/user-actions/followings")
    Call<MainFollower> getFollowings(
            @Header("Authorization") String header
    );
    /**
     * Searches reportages but reads the reply into MainPost, the model used for post lists,
     * instead of MainReportage.
     */
    @GET("/api/v1/reportages")
    Call<MainPost> getSearchReportages(
            @Header("Authorization") String header,
            @Query("search") String search
    );

    @GET("/api/v1/users/top100")
    Call<MainTop100> getTop100(
            @Header("Authorization") String header,
            @Query("categoryId") int categoryId,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    /**
     * Following is done with a GET that carries no body. The follower is known only from the
     * Authorization header, and the followed user only from the id in the path.
     */
    @GET("/api/v1/users/{id}/follow")
    Call<PodpisResponse> Follow(
            @Header("Authorization") String header,
            @Path("id") int id
    );
    /**
     * Mirrors Follow on the unfollow path, with the same header and path id, and the same
     * PodpisResponse reply type.
     */
    @GET("/api/v1/users/{id}/unfollow")
    Call<PodpisResponse> UnFollow(
            @Header("Authorization") String header,
            @Path("id") int id
    );

    /**
     * Sends no header. The trailing slash is kept as written and matches the path the PUT methods
     * below use for the same user.
     */
    @GET("/api/v1/users/{id}/")
    Call<Profile> getProfile(
            @Path("id") int userId
    );

    /**
     * Sends only the current Authorization value and reads the reply as a LoginResponse, the same
     * type loginUser returns.
     */
    @GET("/api/v1/get-user-data-by-token")
    Call<LoginResponse> getNewToken(
            @Header("Authorization") String header
    );
//=========================================POST_REQUST===========================================


    @Multipart
    @POST("/api/v1/posts")
    Call<StandardResponse> postPosts(
            @Header("Authorization") String header,
            @Part List<MultipartBody.Part> images,
            @PartMap Map<String, RequestBody> postRequest,
            @Part("regions")List<RequestBody> regions,
            @Part("categories")List<RequestBody> categories
    );

    /**
     * Sends no Authorization header, since the token comes back in the LoginResponse.
     */
    @POST("api/v1/login")
    Call<LoginResponse> loginUser(@Body LoginRequest loginRequest);

    /**
     * The RegisterRequest object is run through the converter to form the request body. Like
     * login, this call carries no header.
     */
    @POST("api/v1/register/")
    Call<RegisterResponse> registerUser(@Body RegisterRequest registerRequest);

    @POST("api/v1/user-checker/")
    Call<UserCheckerResponse> usr_checker(@Body UserCheckerRequest userCheckerRequest);

    /**
     * The CommentRequest body is converted to the request body and sent alongside the caller's
     * token.
     */
    @POST("/api/v1/comments")
    Call<StandardResponse> sendComment(
            @Header("Authorization") String auth,
            @Body CommentRequest request
    );

    /**
     * Takes a prebuilt RequestBody, which Retrofit sends as is without the converter, so the
     * caller sets its content type. updateProfile PUTs to the same path with a converted
     * UpdateProfile and reads the reply as Profile.
     */
    @PUT("/api/v1/users/{id}/")
    Call<StandardResponse> updateContacts(
            @Header("Authorization") String header,
            @Path("id") int id,
            @Body RequestBody updateProfile
    );

    @PUT("/api/v1/users/{id}/")
    Call<Profile> updateProfile (
            @Header("Authorization") String header,
            @Path("id") int id,
            @Body UpdateProfile updateProfile
    );
    /**
     * Records a user action through the UserActionRequest body. The per-type lists come back from
     * the user-actions GET calls above.
     */
    @POST("/api/v1/user-actions")
    Call<StandardResponse> postCount (
            @Header("Authorization") String header,
            @Body UserActionRequest userAction
    );

    /**
     * Replies with a MessageResponse rather than the StandardResponse used by most other posts.
     */
    @POST("/api/v1/messages")
    Call<MessageResponse> sendMessage (
            @Header("Authorization") String header,
            @Body MessageData message
    );

    /**
     * Reads data even though it posts: the UserByRequest body selects what is returned, and no
     * Authorization header is sent.
     */
    @POST("/api/v1/user-actions/user/by")
    Call<MainUserby> getUserBy (
          @Body UserByRequest userByRequest
    );

    /**
     * The feedback object and the type string each go through the converter to form the parts
     * named content and type. postThanks posts to the same endpoint with a plain String content.
     */
    @Multipart
    @POST("/api/v1/feedbacks")
    Call<StandardResponse> postFeedback(
            @Header("Authorization") String authToken,
            @Part("content") feedback content,
            @Part("type") String type
    );

    @Multipart
    @POST("/api/v1/feedbacks")
    Call<StandardResponse> postThanks(
            @Header("Authorization") String authToken,
            @Part("content") String content,
            @Part("type") String type
    );
    /**
     * The part is added with no name in the annotation, so the MultipartBody.Part must carry its
     * own form-data name. This is the multipart variant of the PUT path that updateContacts and
     * updateProfile also use.
     */
    @Multipart
    @PUT("/api/v1/users/{id}/")
    Call<StandardResponse> changeImageProfile(
            @Header("Authorization") String header,
            @Path("id") int id,
            @Part MultipartBody.Part images
    );

    /**
     * The current weather of one city, from the weather service beside the API (the weather
     * screens read it from the Global weather fields).
     */
    @GET("weather")
    Call<WeatherResponse> getWeather(
            @Query("q") String city
    );

}

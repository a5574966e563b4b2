/*
 * Describes the app's server API as Retrofit method declarations. Each method sends a POST to a
 * path relative to the base URL of the Retrofit instance that implements it. Most methods send
 * form-encoded fields and parse the reply into a response class; two upload a file as multipart.
 * Nothing is sent until the returned Call is executed or enqueued, and each Call runs only once.
 * Some paths are shared by several methods, which then differ only in the fields they send.
 */
package com.tordedor.Api;

import com.tordedor.Response.AddEmergencyContactList.AddContactListResponse;
import com.tordedor.Response.AddNewBankDetails.InsertBankResponse;
import com.tordedor.Response.AddNewCardDetails.InsertCardResponse;
import com.tordedor.Response.AddNewInsuranceDetails.InsertInsuranceResponse;
import com.tordedor.Response.ChangePassword.ChangePasswordResponse;
import com.tordedor.Response.Delete.DeleteResponse;
import com.tordedor.Response.EditData.BankData.EditBank;
import com.tordedor.Response.EditData.Card.EditCards;
import com.tordedor.Response.EditData.Insurance.EditInsurance;
import com.tordedor.Response.EditProfile.EditProfileResponse;
import com.tordedor.Response.Emergency.EmergencySelf;
import com.tordedor.Response.EmergencyContactList.EmergencyContactListResponse;
import com.tordedor.Response.GetList.GetListResponse;
import com.tordedor.Response.Help.Helpresponse;
import com.tordedor.Response.History.HistoryDetail.HistoryDetailResponse;
import com.tordedor.Response.History.HistoryResponse;
import com.tordedor.Response.Home.HomeResponse;
import com.tordedor.Response.Knowurbima.Knowurbimaresponse;
import com.tordedor.Response.Login.LoginResponse;
import com.tordedor.Response.Notification.NotificationResponse;
import com.tordedor.Response.Signup.SignUpResponse;
import com.tordedor.Response.Tpa.Tparesponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit builds the implementation from these annotations, so each method's path, field keys and
 * parameter types are its whole request. Keys are sent exactly as written, so u_Id and u_id are
 * different keys.
 */
public interface RetrofitMaps {

    @POST("send_otp")
    @FormUrlEncoded
    Call<DeleteResponse> GetOtp(@Field("contact") String number,
                                @Field("user_type") String type,
                                @Field("email") String email);

    /**
     * Sends a code with the contact and user type. The reply is parsed into the shared
     * DeleteResponse type, as for many of the simple endpoints below.
     */
    @POST("otp_verify")
    @FormUrlEncoded
    Call<DeleteResponse> SendOtp(@Field("contact") String number,
                                 @Field("user_type") String type,
                                 @Field("otp") String otp);

    /**
     * Sends nineteen fields. Coordinates go as Strings here, while LoginData takes them as Double.
     * The two Integer fields are dropped from the body when null.
     */
    @POST("registerUser")
    @FormUrlEncoded
    Call<SignUpResponse> SignUpData(@Field("firstName") String firstName,
                                    @Field("lastName") String lastName,
                                    @Field("email") String email,
                                    @Field("password") String password,
                                    @Field("gender") String gender,
                                    @Field("contact") String contact,
                                    @Field("aadhar") String aadhar,
                                    @Field("pan") String pan,
                                    @Field("address") String address,
                                    @Field("location") String location,
                                    @Field("latitude") String latitude,
                                    @Field("longitude") String longitude,
                                    @Field("device_Id") String device_Id,
                                    @Field("device_Token") String device_Token,
                                    @Field("registration_amount") Integer registration_amount,
                                    @Field("notification_status") Integer notification_status,
                                    @Field("valid_up_To") String valid_up_To,
                                    @Field("profile_image") String profile_image,
                                    @Field("blood_group") String blood_group
    );

    /**
     * Latitude and longitude are Doubles turned into text, so 12.5 goes out as latitude=12.5. A
     * null coordinate drops its key.
     */
    @POST("loginUser")
    @FormUrlEncoded
    Call<LoginResponse> LoginData(@Field("contact") String Phone,
                                  @Field("otp") String otp,
                                  @Field("latitude") Double latitude,
                                  @Field("longitude") Double longitude,
                                  @Field("device_Id") String Deviceid,
                                  @Field("device_Token") String Devicetoekn);

    @POST("bulk_add")
    @FormUrlEncoded
    Call<DeleteResponse> CorporateLogin(@Field("company_name") String companyName,
                                        @Field("contact") String contact,
                                        @Field("city") String city,
                                        @Field("email") String email);


    /**
     * Identifies the user by an Integer id and resends the profile fields. Passing null for any
     * value leaves that key out of the body.
     */
    @POST("editUser")
    @FormUrlEncoded
    Call<EditProfileResponse> EditProfileData(@Field("id") Integer id,
                                              @Field("firstName") String firstName,
                                              @Field("lastName") String lastName,
                                              @Field("gender") String gender,
                                              @Field("contact") String contact,
                                              @Field("aadhar") String aadhar,
                                              @Field("pan") String pan,
                                              @Field("address") String address,
                                              @Field("location") String location,
                                              @Field("latitude") Double latitude,
                                              @Field("longitude") Double longitude,
                                              @Field("device_Id") String device_Id,
                                              @Field("device_Token") String device_Token,
                                              @Field("profile_image") String profile_image,
                                              @Field("blood_group") String blood_group,
                                              @Field("email") String email
    );

    /**
     * In this multipart upload, the file part carries its own name and headers from
     * MultipartBody.Part, while id and type are named parts built from RequestBody values.
     */
    @Multipart
    @POST("upload_profile_pic")
    Call<EmergencySelf> setimage(@Part MultipartBody.Part file,
                                 @Part("id") RequestBody uid,
                                 @Part("type") RequestBody type);

    /**
     * Same shape as setimage, but it posts to upload_image with a name part in place of the id
     * part.
     */
    @Multipart
    @POST("upload_image")
    Call<EmergencySelf> emergencysetimage(@Part MultipartBody.Part file,
                                          @Part("name") RequestBody name,
                                          @Part("type") RequestBody type);

    /**
     * Sends the user type under the key user_type, while ForgotPassword sends its type under the
     * key type.
     */
    @POST("send_forget_otp")
    @FormUrlEncoded
    Call<DeleteResponse> GetforgotOtp(@Field("contact") String contact,
                                      @Field("user_type") String user_type,
                                      @Field("email") String email);

    @POST("change_otp_password")
    @FormUrlEncoded
    Call<DeleteResponse> ForgotPassword(@Field("contact") String contact,
                                        @Field("password") String Password,
                                        @Field("type") String type);

    /**
     * The key is spelled use_type here and in Logout, not user_type. The id is a String here, but
     * an Integer in EditProfileData.
     */
    @POST("updateData")
    @FormUrlEncoded
    Call<DeleteResponse> UpdateLatLong(@Field("latitude") Double lat,
                                       @Field("longitude") Double longitude,
                                       @Field("id") String id,
                                       @Field("use_type") String use_type);

    /**
     * Sends only the user id: Home("7") posts the body u_Id=7.
     */
    @POST("getTotal")
    @FormUrlEncoded
    Call<HomeResponse> Home(@Field("u_Id") String Id);

    /**
     * Emergencyself and Emergencyother both post to fireEmergiency. They differ in the
     * emergencyFor value passed and in the four person fields that only Emergencyother sends.
     */
    @POST("fireEmergiency")
    @FormUrlEncoded
    Call<EmergencySelf> Emergencyself(@Field("u_Id") String Id,
                                      @Field("emergencyFor") String emergencyFor,
                                      @Field("latitude") String latitude,
                                      @Field("longitude") String longitude);

    /**
     * Adds name, contact, address and more_Details about the other person to the four fields that
     * Emergencyself sends.
     */
    @POST("fireEmergiency")
    @FormUrlEncoded
    Call<EmergencySelf> Emergencyother(@Field("u_Id") String Id,
                                       @Field("emergencyFor") String emergencyFor,
                                       @Field("latitude") String latitude,
                                       @Field("longitude") String longitude,
                                       @Field("name") String name,
                                       @Field("contact") String contact,
                                       @Field("address") String address,
                                       @Field("more_Details") String more_Details);

    @POST("emergencycontactlist")
    @FormUrlEncoded
    Call<EmergencyContactListResponse> EmergencyContactList(@Field("u_Id") String Id);

    /**
     * The u_Id is an Integer here but a String in EmergencyContactList. Integer 7 and "7" both
     * produce u_Id=7 in the body.
     */
    @POST("insertcontact")
    @FormUrlEncoded
    Call<AddContactListResponse> AddEmergencyContactList(@Field("u_Id") Integer u_Id,
                                                         @Field("contact_Name") String contact_Name,
                                                         @Field("contact") String contact,
                                                         @Field("email") String email,
                                                         @Field("relation") String relation);

    @POST("notify")
    @FormUrlEncoded
    Call<NotificationResponse> NotificationStatus(@Field("id") String Id,
                                                  @Field("type") String type,
                                                  @Field("status") String status);

    /**
     * Removes a contact by its own id. The reply is read as AddContactListResponse, the same type
     * used when adding.
     */
    @POST("deletecontact")
    @FormUrlEncoded
    Call<AddContactListResponse> DeleteEmergencyContactList(@Field("id") String id);

    /**
     * The action path is shared by this call and the three edit calls below. They differ only in
     * the action and serviceType values and in the extra fields each sends; serviceId names the
     * record.
     */
    @POST("action")
    @FormUrlEncoded
    Call<DeleteResponse> DeleteData(@Field("serviceType") String Type,
                                    @Field("serviceId") String Id,
                                    @Field("action") String action);

    /**
     * Uses primitive int for bank_Id, totalAmount and u_Id, so these keys can never be left out. A
     * zero amount goes as totalAmount=0.
     */
    @POST("insertBank")
    @FormUrlEncoded
    Call<InsertBankResponse> Addbankdetails(@Field("bank_Id") int bank_Id,
                                            @Field("account_no") String account_no,
                                            @Field("totalAmount") int totalAmount,
                                            @Field("account_type") String account_type,
                                            @Field("u_Id") int Id,
                                            @Field("other") String other);

    /**
     * Every value here is a String, including bank_Id and totalAmount, which Addbankdetails sends
     * as int.
     */
    @POST("action")
    @FormUrlEncoded
    Call<EditBank> EditBankData(@Field("action") String action,
                                @Field("serviceType") String serviceType,
                                @Field("serviceId") String serviceId,
                                @Field("bank_Id") String bank_Id,
                                @Field("account_no") String account_no,
                                @Field("totalAmount") String totalAmount,
                                @Field("account_type") String account_type,
                                @Field("other") String other);

    /**
     * All card fields are Strings, and u_Id names the owner. Passing null for category or other
     * leaves those keys out.
     */
    @POST("insertCard")
    @FormUrlEncoded
    Call<InsertCardResponse> Addcarddetails(@Field("cardType") String cardType,
                                            @Field("bank_Id") String bank_Id,
                                            @Field("card_No") String card_No,
                                            @Field("totalAmount") String totalAmount,
                                            @Field("u_Id") String Id,
                                            @Field("category") String category,
                                            @Field("other") String other);

    /**
     * Carries the same card fields as Addcarddetails, with serviceId in place of u_Id.
     */
    @POST("action")
    @FormUrlEncoded
    Call<EditCards> EditCardData(@Field("action") String action,
                                 @Field("serviceType") String serviceType,
                                 @Field("serviceId") String serviceId,
                                 @Field("cardType") String cardType,
                                 @Field("bank_Id") String bank_Id,
                                 @Field("card_No") String card_No,
                                 @Field("totalAmount") String totalAmount,
                                 @Field("category") String category,
                                 @Field("other") String other);


    /**
     * Dates go in whatever text format the caller passes. Keys such as primium_amount must keep
     * this exact spelling, because the key text is what is sent.
     */
    @POST("insertInsurance")
    @FormUrlEncoded
    Call<InsertInsuranceResponse> AddnewInsurance(@Field("policyType_id") String policyType_id,
                                                  @Field("company_id") String company_id,
                                                  @Field("totalAmount") String totalAmount,
                                                  @Field("policyNumber") String policyNumber,
                                                  @Field("u_Id") String Id,
                                                  @Field("start_date") String start_date,
                                                  @Field("end_date") String end_date,
                                                  @Field("primium_amount") String primium_amount,
                                                  @Field("other") String other);


    /**
     * Carries the same policy fields as AddnewInsurance, with serviceId in place of u_Id.
     */
    @POST("action")
    @FormUrlEncoded
    Call<EditInsurance> EditinsuranceData(@Field("action") String action,
                                          @Field("serviceType") String serviceType,
                                          @Field("serviceId") String serviceId,
                                          @Field("policyType_id") String policyType_id,
                                          @Field("company_id") String company_id,
                                          @Field("policyNumber") String policyNumber,
                                          @Field("totalAmount") String totalAmount,
                                          @Field("start_date") String start_date,
                                          @Field("end_date") String end_date,
                                          @Field("primium_amount") String primium_amount,
                                          @Field("other") String other);

    /**
     * This path uses the lowercase key u_id, while getlist and getTotal use u_Id.
     */
    @POST("history")
    @FormUrlEncoded
    Call<HistoryResponse> HistoryList(@Field("u_id") String Id);

    /**
     * Keyed by task_id rather than a user id.
     */
    @POST("task_history")
    @FormUrlEncoded
    Call<HistoryDetailResponse> HistoryListdetail(@Field("task_id") String Id);

    @POST("getlist")
    @FormUrlEncoded
    Call<GetListResponse> GetlistData(@Field("u_Id") String Id);

    /**
     * Sends three year and amount pairs in one request, numbered 1 to 3 in the keys. edititr
     * changes one pair at a time, naming it by id.
     */
    @POST("itr")
    @FormUrlEncoded
    Call<DeleteResponse> additr(@Field("u_id") String Id,
                                @Field("year1") String year1,
                                @Field("year2") String year2,
                                @Field("year3") String year3,
                                @Field("amount1") String amount1,
                                @Field("amount2") String amount2,
                                @Field("amount3") String amount3);

    @POST("itr_edit")
    @FormUrlEncoded
    Call<DeleteResponse> edititr(@Field("u_id") String Id,
                                 @Field("id") String id,
                                 @Field("year") String year,
                                 @Field("amount") String amount);

    /**
     * Sends enrolment and contact details along with an id. The key valid_up_to is lowercase here
     * but spelled valid_up_To in SignUpData.
     */
    @POST("tpa_info")
    @FormUrlEncoded
    Call<Tparesponse> addtpa(@Field("u_id") String Id,
                             @Field("enroll_no") String enroll_no,
                             @Field("c_name") String c_name,
                             @Field("c_contact") String c_contact,
                             @Field("tpa_name") String tpa_name,
                             @Field("tpa_contact") String tpa_contact,
                             @Field("valid_up_to") String valid_up_to,
                             @Field("id") String id);

    /**
     * Posts to insertBank like Addbankdetails, but sends only account_status and u_Id and reads
     * the reply as GetListResponse.
     */
    @POST("insertBank")
    @FormUrlEncoded
    Call<GetListResponse> addamountinbank(@Field("account_status") Integer account_status,
                                          @Field("u_Id") String id);

    /**
     * Pairs the contact with the device id; the reply comes back as DeleteResponse.
     */
    @POST("validation")
    @FormUrlEncoded
    Call<DeleteResponse> validtion(@Field("contact") String contact,
                                   @Field("device_Id") String device_id);


    /**
     * The three profession calls share one path and differ in the fields sent. This one adds
     * position, employee_id, sector and Organization_name, whose key starts with a capital letter.
     */
    @POST("profession")
    @FormUrlEncoded
    Call<DeleteResponse> professionalemployee(@Field("u_id") String uid,
                                              @Field("type") String type,
                                              @Field("profession_name") String profession_name,
                                              @Field("position") String position,
                                              @Field("employee_id") String employee_id,
                                              @Field("sector") String sector,
                                              @Field("Organization_name") String Organization_name);

    /**
     * Sends profession_type besides the name.
     */
    @POST("profession")
    @FormUrlEncoded
    Call<DeleteResponse> professionalself(@Field("u_id") String uid,
                                          @Field("type") String type,
                                          @Field("profession_name") String profession_name,
                                          @Field("profession_type") String profession_type);

    /**
     * Sends only the user id, type and profession name.
     */
    @POST("profession")
    @FormUrlEncoded
    Call<DeleteResponse> professionalother(@Field("u_id") String uid,
                                           @Field("type") String type,
                                           @Field("profession_name") String profession_name);

    /**
     * The uid is an Integer, so null leaves the key out and 7 goes as u_id=7.
     */
    @POST("refer_by")
    @FormUrlEncoded
    Call<DeleteResponse> referby(@Field("u_id") Integer uid,
                                 @Field("refer_code") String refer_code,
                                 @Field("type") String type);


    @POST("help")
    @FormUrlEncoded
    Call<Helpresponse> help(@Field("u_id") String uid,
                            @Field("title") String title,
                            @Field("message") String message,
                            @Field("contact") String contact,
                            @Field("email") String email);

    /**
     * The rating value is sent under the key ratting, as spelled.
     */
    @POST("feedback")
    @FormUrlEncoded
    Call<DeleteResponse> Feedback(@Field("ratting") String ratting,
                                  @Field("description") String description,
                                  @Field("user_type") String user_type,
                                  @Field("u_id") String u_id);


    /**
     * Includes a from field along with the contact details and reads the reply as
     * Knowurbimaresponse.
     */
    @POST("bimastatus")
    @FormUrlEncoded
    Call<Knowurbimaresponse> knowyourbima(@Field("u_id") String uid,
                                          @Field("title") String title,
                                          @Field("name") String name,
                                          @Field("email") String email,
                                          @Field("contact") String contact,
                                          @Field("from") String from);

    /**
     * The address key is mail, not email as in the other calls.
     */
    @POST("resetPass")
    @FormUrlEncoded
    Call<DeleteResponse> Resetpassword(@Field("mail") String mail,
                                  @Field("user_type") String user_type);

    @POST("changePass")
    @FormUrlEncoded
    Call<ChangePasswordResponse> ChangePassword(@Field("id") String id,
                                                @Field("password") String password);


    /**
     * Uses use_type, like UpdateLatLong.
     */
    @POST("logout")
    @FormUrlEncoded
    Call<DeleteResponse> Logout(@Field("id") String id,
                                @Field("use_type") String use_type);



    /**
     * The Java parameter userType is sent under the key user_type. The reply parses into
     * LoginResponse, the same type as LoginData.
     */
    @POST("send_login_otp")
    @FormUrlEncoded
    Call<LoginResponse> loginotpsend(@Field("contact") String contact,
                                        @Field("user_type") String userType);

}

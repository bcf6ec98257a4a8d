/*
 * Dialog for reporting a live stream or one of its chat messages. newInstance stores a Parcelable
 * Report in the arguments; onViewCreated reads it back, wires the views, and loadReportTypes
 * fetches the server's report types before filling the matching list and, for chat reports, the
 * author and message lines. Tapping a type records it, highlights it and enables the reason box
 * only for types that need a reason, and updateSubmitButton re-evaluates isSubmittable after each
 * selection or edit. submitReport sends the chosen code and reason and closes the dialog on
 * success.
 */
package com.naver.plug.cafe.ui.streaming;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.streaming.ChattingMessage;
import com.naver.plug.cafe.api.streaming.StreamingApi;
import com.naver.plug.cafe.api.streaming.StreamingReportTypesResponse;
import com.naver.plug.cafe.ui.parent.drag.BaseDialogFragment;
import com.naver.plug.cafe.util.KeyboardUtils;
import com.naver.plug.cafe.util.NicknameTextWatcher;
import com.naver.plug.cafe.util.SafeClickListener;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.RequestListener;

public class StreamingReportFragment extends BaseDialogFragment {

  /**
   * Describes what is reported: the type picks the title and which type list is shown, and
   * chattingMessage is set only for CHATTING reports and null for STREAMING.
   */
  public static class Report extends com.naver.plug.core.model.BaseModel implements Parcelable {

    public static enum RequestType {
      STREAMING, CHATTING
    }

    public final RequestType type;
    public final String streamingId;
    public final ChattingMessage chattingMessage;

    private Report(RequestType type, String streamingId, ChattingMessage chattingMessage) {
      this.type = type;
      this.streamingId = streamingId;
      this.chattingMessage = chattingMessage;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other corrupts restored reports.
     */
    Report(Parcel parcel) {
      // The enum travels as a Serializable value, which enum constants are by default.
      type = (RequestType) parcel.readSerializable();
      streamingId = parcel.readString();
      chattingMessage = parcel.readParcelable(ChattingMessage.class.getClassLoader());
    }

    public static Report forStreaming(String streamingId) {
      return new Report(RequestType.STREAMING, streamingId, null);
    }

    public static Report forChatting(String streamingId, ChattingMessage chattingMessage) {
      return new Report(RequestType.CHATTING, streamingId, chattingMessage);
    }

    String getTitle() {
      switch (type) {
        case STREAMING:
          return GlinkConfig.getString(R.string.live_broadcast_report_message);
        case CHATTING:
          return GlinkConfig.getString(R.string.live_chat_report_message);
        // Not reached with the two current enum values; a new type without a case would get an
        // empty title.
        default:
          return "";
      }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
      parcel.writeSerializable(type);
      parcel.writeString(streamingId);
      // writeParcelable accepts null, which is what STREAMING reports store in this field.
      parcel.writeParcelable(chattingMessage, i);
    }

    public static final Parcelable.Creator<Report> CREATOR = new Creator<Report>() {
      @Override
      public Report createFromParcel(Parcel parcel) {
        return new Report(parcel);
      }

      @Override
      public Report[] newArray(int i) {
        return new Report[i];
      }
    };

    @Override
    public int describeContents() {
      return 0;
    }
  }

  public static StreamingReportFragment newInstance(Report report) {
    StreamingReportFragment fragment = new StreamingReportFragment();
    Bundle args = new Bundle();
    // Kept in the arguments Bundle so the report survives the fragment being recreated;
    // onViewCreated reads it back under the same key.
    args.putParcelable("com.naver.glink.ARG_STREAMING_REPORT", report);
    fragment.setArguments(args);
    return fragment;
  }

  private Report report;

  @Override
  public void onStart() {
    super.onStart();
    setupWindow();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_streaming_report, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Bundle args = getArguments();
    report = args.getParcelable("com.naver.glink.ARG_STREAMING_REPORT");

    TextView titleView = (TextView) view.findViewById(R.id.title);
    titleView.setText(report.getTitle());

    // The target user and message views are looked up only for chat reports, and loadReportTypes
    // touches them only under the same condition, so they stay null otherwise.
    if (report.type == Report.RequestType.CHATTING) {
      view.findViewById(R.id.chatting_message_detail_layout).setVisibility(View.VISIBLE);
      targetUserView = (TextView) view.findViewById(R.id.target_user);
      targetMessageView = (TextView) view.findViewById(R.id.target_message);
    }

    reasonEdit = (EditText) view.findViewById(R.id.report_reason);
    // Caps the typed reason at 20 characters.
    reasonEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
    reasonEdit.addTextChangedListener(new NicknameTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit re-evaluates the button, so clearing the text of a reason-required type
        // disables submit again.
        updateSubmitButton();
      }
    });

    view.findViewById(R.id.cancel).setOnClickListener(new SafeClickListener() {
      @Override public void onSafeClick(View v) {
        dismiss();
      }
    });
    reportButton = view.findViewById(R.id.report);
    reportButton.setOnClickListener(new SafeClickListener() {
      @Override public void onSafeClick(View v) {
        submitReport();
      }
    });
    loadReportTypes(view);

    // With no type selected yet isSubmittable is false, so the report button starts disabled.
    updateSubmitButton();
  }

  private View reportButton;
  private StreamingReportTypesResponse reportTypesResponse;
  private StreamingReportTypesResponse.ReportType selectedReportType;
  private TextView targetUserView;
  private TextView targetMessageView;
  private EditText reasonEdit;

  // Fetches the report types once, then fills in the target details and the type list.
  private void loadReportTypes(final View view) {
    // Two-pass method: the first call fetches and caches the response, and the success callback
    // calls this method again, which now skips the request and fills the views. The only path that
    // fills the list is onSuccess, so a failed fetch leaves it empty.
    if (reportTypesResponse == null) {
      StreamingApi.getReportTypes(report).execute(getActivity(), new RequestListener<StreamingReportTypesResponse>() {
        @Override public void onSuccess(@NonNull StreamingReportTypesResponse response) {
          reportTypesResponse = response;
          loadReportTypes(view);
        }
      });
      return;
    }

    if (report.type == Report.RequestType.CHATTING) {
      ChattingMessage message = report.chattingMessage;
      // For example, nickname neo and masked id ab*** give the author text neo(ab***).
      String author = message.nickName + "(" + reportTypesResponse.maskedUserId + ")";

      targetUserView.setText(getResources().getString(R.string.live_report_chatting_writer, author));
      targetMessageView.setText(getResources().getString(R.string.live_report_chatting_message,
          report.chattingMessage.contents));
    }

    populateReportTypes(view);
  }

  private void populateReportTypes(View view) {
    final ViewGroup typesLayout = (ViewGroup) view.findViewById(R.id.report_types);
    LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

    // Stream reports list reportTypes and chat reports list messageReportTypes from the same
    // response.
    for (final StreamingReportTypesResponse.ReportType reportType : report.type == Report.RequestType.STREAMING
        ? reportTypesResponse.reportTypes
        : reportTypesResponse.messageReportTypes) {
      // Inflated with attachToRoot false so the item gets the container's layout params but is
      // attached only by the addView below.
      final TextView item = (TextView) layoutInflater.inflate(R.layout.item_streaming_report, typesLayout, false);
      item.setText(reportType.text);
      item.setOnClickListener(new SafeClickListener() {
        @Override public void onSafeClick(View v) {
          selectedReportType = reportType;

          highlightSelected(typesLayout, item);
          // A type that needs a reason enables the box and opens the keyboard on it; other types
          // disable it, though any text already typed stays there.
          if (reportType.reason) {
            reasonEdit.setEnabled(true);
            KeyboardUtils.showKeyboard(getActivity(), reasonEdit);
          } else {
            reasonEdit.setEnabled(false);
          }
          updateSubmitButton();
        }
      });
      typesLayout.addView(item);
    }
  }

  /**
   * Sets activated on the tapped item and clears it on every other child, so only one type appears
   * selected at a time.
   */
  private void highlightSelected(ViewGroup container, View selected) {
    for (int i = 0; i < container.getChildCount(); i++) {
      View child = container.getChildAt(i);
      child.setActivated(child == selected);
    }
  }

  private void updateSubmitButton() {
    reportButton.setEnabled(isSubmittable());
  }

  // A type must be selected, and types that require a reason need non-empty text.
  private boolean isSubmittable() {
    if (selectedReportType == null) {
      return false;
    }
    // E.g. a type with reason true and an empty box gives false; a type with reason false gives
    // true whatever the box holds.
    return !selectedReportType.reason || !TextUtils.isEmpty(reasonEdit.getText());
  }

  private void submitReport() {
    // Repeats the button's condition so a click never sends a report without a type or a required
    // reason.
    if (!isSubmittable()) {
      return;
    }

    String code = selectedReportType.code;
    // The reason sent is whatever the box holds, also when the selected type does not require one.
    String reason = reasonEdit.getText().toString();


    StreamingApi.sendReport(report, code, reason).execute(getActivity(), new RequestListener<Responses.ReportResponse>() {
      @Override public void onSuccess(@NonNull Responses.ReportResponse response) {
        Toast.makeText(getActivity(), R.string.report_completed, Toast.LENGTH_LONG).show();
        dismiss();
      }
      // On failure the dialog stays open with its selection and text intact, so the user can
      // submit again.
      @Override public void onFailure(@NonNull PlugError plugError) {
        Toast.makeText(getActivity(), plugError.errorMessage, Toast.LENGTH_LONG).show();
      }
    });
  }
}

package app.interaction.adapter;

/**
 * Codes and date patterns shared by the interaction screens: the question types of a survey
 * (questionType), their sub types (questionSubType: date kinds, text kinds, upload kinds), the
 * answer types of a submission, and the date patterns used to format answers and dates.
 * Names that the screens use for the same code are aliases of one value.
 */
public final class DateFormatPatterns {

    private DateFormatPatterns() {
    }

    // Question types (QuestionModel.questionType).
    public static final int INFO = 0;
    public static final int TYPE_WELCOME = INFO;
    public static final int TEXT = 1;
    public static final int TEXT_SINGLE_LINE = TEXT;
    public static final int TEXT_AREA = 2;
    public static final int SINGLE_CHOICE = 3;
    public static final int TYPE_SINGLE_CHOICE = SINGLE_CHOICE;
    public static final int MULTIPLE_CHOICE = 4;
    public static final int MULTI_SELECT = MULTIPLE_CHOICE;
    public static final int TYPE_MULTIPLE_CHOICE = MULTIPLE_CHOICE;
    public static final int IMAGE_CHOICE = 5;
    public static final int LIST_CHOICE = 6;
    public static final int RANKING = LIST_CHOICE;
    public static final int DROPDOWN = 7;
    public static final int TYPE_DROPDOWN = DROPDOWN;
    public static final int UPLOAD = 8;
    public static final int TYPE_MEDIA_UPLOAD = UPLOAD;
    public static final int SLIDER = 9;
    public static final int PICKER = 10;
    public static final int PICK_USER = PICKER;
    public static final int TYPE_USER_SELECTION = PICKER;
    public static final int PICKER_MULTIPLE = 11;
    public static final int PICK_DEPARTMENT = PICKER_MULTIPLE;
    public static final int TYPE_DEPARTMENT_SELECTION = PICKER_MULTIPLE;
    public static final int PICKER_LIST = 12;
    public static final int PICK_LOCATION = PICKER_LIST;
    public static final int TYPE_LOCATION_SELECTION = PICKER_LIST;
    public static final int SIGNATURE = 13;
    public static final int TYPE_SIGNATURE = SIGNATURE;
    public static final int YES_NO = 14;
    public static final int TYPE_SINGLE_CHOICE_OTHER = 15;
    public static final int TYPE_MULTIPLE_CHOICE_OTHER = 16;

    // Date sub types of a text question.
    public static final int DATE = 1;
    public static final int TIME = 2;
    public static final int DATE_TIME = 3;

    // Text sub types.
    public static final int EMAIL = 4;
    public static final int PHONE = 5;
    public static final int LETTERS_ONLY = 6;

    // Upload sub types.
    public static final int IMAGE = 0;
    public static final int SUB_TYPE_IMAGE = IMAGE;
    public static final int IMAGE_UPLOAD = IMAGE;
    public static final int VIDEO = 1;
    public static final int SUB_TYPE_VIDEO = VIDEO;
    public static final int VIDEO_UPLOAD = VIDEO;
    public static final int AUDIO = 2;
    public static final int SUB_TYPE_AUDIO = AUDIO;
    public static final int AUDIO_UPLOAD = AUDIO;
    public static final int FILE = 3;
    public static final int SUB_TYPE_FILE = FILE;
    public static final int DOCUMENT_UPLOAD = FILE;

    // Answer types of a submission, by the question type that gives them, and the media type of
    // a media answer (an upload's sub type).
    public static final int PICTURE = SIGNATURE;
    public static final int MEDIA = UPLOAD;
    public static final int USERS = PICKER;
    public static final int LOCATIONS = PICKER_LIST;
    public static final int DEPARTMENTS = PICKER_MULTIPLE;
    public static final int MEDIA_IMAGE = 0;
    public static final int MEDIA_VIDEO = 1;
    public static final int MEDIA_AUDIO = 2;
    public static final int MEDIA_DOCUMENT = 3;

    // Date patterns.
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String TIME_PATTERN = "HH:mm:ss";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String UTC_DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String full = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String withoutSeconds = "yyyy-MM-dd'T'HH:mm";
}

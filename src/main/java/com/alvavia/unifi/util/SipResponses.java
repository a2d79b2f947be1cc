/*
 * Turns SIP response codes into localized text from string resources. getDescription covers 57
 * codes and returns an empty string, after a debug log line, for any other code.
 * getShortDescription has short labels for 39 of those codes and sends every other code to
 * getDescription, so its unknown-code result is also the empty string.
 */
package com.alvavia.unifi.util;

import android.content.Context;
import android.util.Log;

import com.alvavia.uvp.R;

public class SipResponses {

    /**
     * Each listed code maps to its own string resource, resolved through the given context's
     * resources.
     */
    public static String getDescription(Context context, int code){

        // Starting empty means an unmatched code returns an empty string, never null.
        String description = "";
        switch (code){
            // Codes 400 through 417 each have a case; 418 and 419 have none and reach default.
            case 400:
                description = context.getString(R.string.sip_400_bad_request);
                break;
            case 401:
                description = context.getString(R.string.sip_401_unauthorized);
                break;
            case 402:
                description = context.getString(R.string.sip_402_payment_required);
                break;
            case 403:
                description = context.getString(R.string.sip_403_forbidden);
                break;
            case 404:
                description = context.getString(R.string.sip_404_not_found);
                break;
            case 405:
                description = context.getString(R.string.sip_405_method_not_allowed);
                break;
            case 406:
                description = context.getString(R.string.sip_406_not_acceptable);
                break;
            case 407:
                description = context.getString(R.string.sip_407_proxy_authentication_required);
                break;
            case 408:
                description = context.getString(R.string.sip_408_request_timeout);
                break;
            case 409:
                description = context.getString(R.string.sip_409_conflict);
                break;
            case 410:
                description = context.getString(R.string.sip_410_gone);
                break;
            case 411:
                description = context.getString(R.string.sip_411_length_required);
                break;
            case 412:
                description = context.getString(R.string.sip_412_conditional_request_failed);
                break;
            case 413:
                description = context.getString(R.string.sip_413_request_entity_too_large);
                break;
            case 414:
                description = context.getString(R.string.sip_414_request_uri_too_long);
                break;
            case 415:
                description = context.getString(R.string.sip_415_unsupported_media_type);
                break;
            case 416:
                description = context.getString(R.string.sip_416_unsupported_uri_scheme);
                break;
            case 417:
                description = context.getString(R.string.sip_417_unknown_request_priority);
                break;
            // 420 through 424 are covered; 425, 426 and 427 fall to default.
            case 420:
                description = context.getString(R.string.sip_420_bad_extension);
                break;
            case 421:
                description = context.getString(R.string.sip_421_extension_required);
                break;
            case 422:
                description = context.getString(R.string.sip_422_session_interval_too_small);
                break;
            case 423:
                description = context.getString(R.string.sip_423_interval_too_brief);
                break;
            case 424:
                description = context.getString(R.string.sip_424_bad_location_information);
                break;
            // 428, 429 and 430 are covered here, then 433 and 436 to 439; 431, 432, 434 and 435
            // fall to default.
            case 428:
                description = context.getString(R.string.sip_428_use_identity_header);
                break;
            case 429:
                description = context.getString(R.string.sip_429_provide_referrer_identity);
                break;
            case 430:
                description = context.getString(R.string.sip_430_flow_failed);
                break;
            case 433:
                description = context.getString(R.string.sip_433_anonymity_disallowed);
                break;
            case 436:
                description = context.getString(R.string.sip_436_bad_identity_info);
                break;
            case 437:
                description = context.getString(R.string.sip_437_unsupported_certificate);
                break;
            case 438:
                description = context.getString(R.string.sip_438_invalid_identity_header);
                break;
            case 439:
                description = context.getString(R.string.sip_439_first_hop_lacks_outbound_support);
                break;
            // 470 is the only code covered between 440 and 479.
            case 470:
                description = context.getString(R.string.sip_470_consent_needed);
                break;
            // 480 through 489 are covered, then 491, 493 and 494; 490, 492 and 495 to 499 fall to
            // default.
            case 480:
                description = context.getString(R.string.sip_480_temporarily_unavailable);
                break;
            case 481:
                description = context.getString(R.string.sip_481_call_does_not_exist);
                break;
            case 482:
                description = context.getString(R.string.sip_482_loop_detected);
                break;
            case 483:
                description = context.getString(R.string.sip_483_too_many_hops);
                break;
            case 484:
                description = context.getString(R.string.sip_484_address_incomplete);
                break;
            case 485:
                description = context.getString(R.string.sip_485_ambiguous);
                break;
            case 486:
                description = context.getString(R.string.sip_486_busy_here);
                break;
            case 487:
                description = context.getString(R.string.sip_487_request_terminated);
                break;
            case 488:
                description = context.getString(R.string.sip_488_not_acceptable_here);
                break;
            case 489:
                description = context.getString(R.string.sip_489_bad_event);
                break;
            case 491:
                description = context.getString(R.string.sip_491_request_pending);
                break;
            case 493:
                description = context.getString(R.string.sip_493_undecipherable);
                break;
            case 494:
                description = context.getString(R.string.sip_494_security_agreement_required);
                break;
            // The 5xx codes covered are 500 to 505, 513 and 580; every other 5xx code gets an
            // empty string.
            case 500:
                description = context.getString(R.string.sip_500_server_internal_error);
                break;
            case 501:
                description = context.getString(R.string.sip_501_not_implemented);
                break;
            case 502:
                description = context.getString(R.string.sip_502_bad_gateway);
                break;
            case 503:
                description = context.getString(R.string.sip_503_service_unavailable);
                break;
            case 504:
                description = context.getString(R.string.sip_504_server_timeout);
                break;
            case 505:
                description = context.getString(R.string.sip_505_version_not_supported);
                break;
            case 513:
                description = context.getString(R.string.sip_513_message_too_large);
                break;
            case 580:
                description = context.getString(R.string.sip_580_precondition_failure);
                break;
            // Only 600, 603, 604 and 606 are covered in the 6xx range.
            case 600:
                description = context.getString(R.string.sip_600_busy_everywhere);
                break;
            case 603:
                description = context.getString(R.string.sip_603_decline);
                break;
            case 604:
                description = context.getString(R.string.sip_604_does_not_exist_anywhere);
                break;
            case 606:
                description = context.getString(R.string.sip_606_not_acceptable);
                break;
            default:
                // Every code without a case, including all 1xx, 2xx and 3xx codes, ends here with
                // a debug log line and the empty description.
                Log.d("SipResponseCdoe", "getDescription() fail: code " + code + " is not supported");
                break;
        }

        return description;
    }

    /**
     * Short label for a code; a code without a short case returns getDescription's result, so 409
     * gives the full text and 999 gives an empty string.
     */
    public static String getShortDescription(Context context, int code){
        switch (code){
            // 400 through 408 have short labels.
            case 400:
                return context.getString(R.string.sip_400_bad_request_short);
            case 401:
                return context.getString(R.string.sip_401_unauthorized_short);
            case 402:
                return context.getString(R.string.sip_402_payment_required_short);
            case 403:
                return context.getString(R.string.sip_403_forbidden_short);
            case 404:
                return context.getString(R.string.sip_404_not_found_short);
            case 405:
                return context.getString(R.string.sip_405_method_not_allowed_short);
            case 406:
                return context.getString(R.string.sip_406_not_acceptable_short);
            case 407:
                return context.getString(R.string.sip_407_proxy_authentication_required_short);
            case 408:
                return context.getString(R.string.sip_408_request_timeout_short);
            // 409, 411, 412 and 417 have no short case and end up with the full description
            // through default.
            case 410:
                return context.getString(R.string.sip_410_gone_short);
            case 413:
                return context.getString(R.string.sip_413_request_entity_too_large_short);
            case 414:
                return context.getString(R.string.sip_414_request_uri_too_long_short);
            case 415:
                return context.getString(R.string.sip_415_unsupported_media_type_short);
            case 416:
                return context.getString(R.string.sip_416_unsupported_uri_scheme_short);
            // Only 420, 421 and 423 are covered here; 422, 424, 428 to 439 and 470 use the full
            // text through default.
            case 420:
                return context.getString(R.string.sip_420_bad_extension_short);
            case 421:
                return context.getString(R.string.sip_421_extension_required_short);
            case 423:
                return context.getString(R.string.sip_423_interval_too_brief_short);
            // 480 through 488 are covered, plus 491 and 493; 489 and 494 fall back to the full
            // text.
            case 480:
                return context.getString(R.string.sip_480_temporarily_unavailable_short);
            case 481:
                return context.getString(R.string.sip_481_call_does_not_exist_short);
            case 482:
                return context.getString(R.string.sip_482_loop_detected_short);
            case 483:
                return context.getString(R.string.sip_483_too_many_hops_short);
            case 484:
                return context.getString(R.string.sip_484_address_incomplete_short);
            case 485:
                return context.getString(R.string.sip_485_ambiguous_short);
            case 486:
                return context.getString(R.string.sip_486_busy_here_short);
            case 487:
                return context.getString(R.string.sip_487_request_terminated_short);
            case 488:
                return context.getString(R.string.sip_488_not_acceptable_here_short);
            case 491:
                return context.getString(R.string.sip_491_request_pending_short);
            case 493:
                return context.getString(R.string.sip_493_undecipherable_short);
            // 500 to 505 and 513 are covered; 580 falls back to the full text.
            case 500:
                return context.getString(R.string.sip_500_server_internal_error_short);
            case 501:
                return context.getString(R.string.sip_501_not_implemented_short);
            case 502:
                return context.getString(R.string.sip_502_bad_gateway_short);
            case 503:
                return context.getString(R.string.sip_503_service_unavailable_short);
            case 504:
                return context.getString(R.string.sip_504_server_timeout_short);
            case 505:
                return context.getString(R.string.sip_505_version_not_supported_short);
            case 513:
                return context.getString(R.string.sip_513_message_too_large_short);
            // The 6xx cases are the same four codes that getDescription covers.
            case 600:
                return context.getString(R.string.sip_600_busy_everywhere_short);
            case 603:
                return context.getString(R.string.sip_603_decline_short);
            case 604:
                return context.getString(R.string.sip_604_does_not_exist_anywhere_short);
            case 606:
                return context.getString(R.string.sip_606_not_acceptable_short);
            default:
                // The 18 codes 409, 411, 412, 417, 422, 424, 428, 429, 430, 433, 436 to 439, 470,
                // 489, 494 and 580 get their full description here; any other code gets an empty
                // string.
                return getDescription(context, code);
        }
    }
}

/*
 * Holds one purchased ticket: purchase data, validity dates, price, device binding, next actions
 * and activation. It is filled either from TicketData by fromTicketData or through its setters,
 * and Gson reads and writes it using the field names as JSON keys. The transient flags checked,
 * invalidated, consumed and hasTemplate stay local and are not serialized. resolveTicketState
 * combines those flags with the validity dates at the service clock's current time to choose a
 * TicketState, and caches the result in mTicketState. The flag setters and the return-trip setters
 * clear that cache, so the next call recomputes.
 */
package talnolor;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import de.rendavia.mticket.model.product.ProductIdentifier;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class Ticket extends BaseTicket
{
	/**
	 * Assigning this public field directly leaves any cached state in place, while setChecked also
	 * clears it; the same holds for invalidated and consumed, and all three count in equals and
	 * hashCode.
	 */
	public transient boolean checked = false;

	public transient boolean invalidated = false;

	private boolean anonymous;

	private String purchase_id;

	private String title;

	private String description;

	private String customer_code;

	/**
	 * getValidityBeginMillis reads a null value as 0, the epoch, so a ticket without a start
	 * counts as already begun.
	 */
	private Date validity_begin;

	/**
	 * getValidityEndMillis reads a null value as 0, so a ticket without an end counts as ended
	 * unless display_valid_end is set.
	 */
	private Date validity_end;

	/**
	 * When set, this replaces validity_end as the end used by getEffectiveEndMillis, isExpiredAt
	 * and the window for tickets without activation. The setter stores only non-negative times.
	 */
	private Date display_valid_end;

	/**
	 * When set, this decides getDisplayEndMillis and therefore isExpired(Context); otherwise the
	 * effective end applies.
	 */
	private Date display_ticket_template_end;

	private String valid_datetime_string;

	/**
	 * getPurchaseMillis, getPurchaseTimeWithOffset and the checked-or-expired branch of
	 * resolveTicketState read this without a null check, so it must be set before any of them
	 * runs.
	 */
	private Date purchase_datetime;

	private String distribution_method;

	private BigDecimal price;

	private BigDecimal vat;

	private String currency;

	private String device_identifier;

	/**
	 * Used only to build the default meta id in getMetaId.
	 */
	private String backend_key;

	/**
	 * Built from purchase_id and backend_key on the first getMetaId call, unless it was set
	 * explicitly.
	 */
	private String meta_id;

	public transient boolean consumed = false;

	/**
	 * Copies each field from the data object. Every date goes through DateConverter.toDate with
	 * the same currentTime, actions are mapped one by one by TicketActionMapper into a new list,
	 * and activation is converted only when present. getNextActions is streamed directly, so it
	 * must not return null. The cached state starts as null, so the first resolveTicketState call
	 * computes it.
	 */
	public static Ticket fromTicketData(TicketData td, Instant currentTime)
	{
		Ticket ticket = new Ticket();

		ticket.purchase_id = td.getPurchaseId();
		ticket.title = td.getTitle();
		ticket.description = td.getDescription();
		ticket.anonymous = td.isAnonymous();
		ticket.customer_code = td.getCustomerCode();
		ticket.validity_begin = DateConverter.toDate(td.getValidityBegin(), currentTime);
		ticket.validity_end = DateConverter.toDate(td.getValidityEnd(), currentTime);
		ticket.display_valid_end = DateConverter.toDate(td.getDisplayValidEnd(), currentTime);
		ticket.display_ticket_template_end = DateConverter.toDate(td.getDisplayTicketTemplateEnd(), currentTime);
		ticket.valid_datetime_string = td.getValidDatetimeString();
		ticket.purchase_datetime = DateConverter.toDate(td.getPurchaseDatetime(), currentTime);
		ticket.distribution_method = td.getDistributionMethod();
		ticket.ticketActions = td.getNextActions().stream().map(new TicketActionMapper()).collect(Collectors.toList());
		ticket.price = td.getPrice();
		ticket.vat = td.getVat();
		ticket.currency = td.getCurrency();
		ticket.device_identifier = td.getDeviceIdentifier();
		ticket.activation = td.getActivation() == null ? null : Activation.fromData(td.getActivation(), currentTime);
		ticket.return_trip_validity_begin = DateConverter.toDate(td.getReturnTripValidityBegin(), currentTime);
		ticket.return_trip_validity_end = DateConverter.toDate(td.getReturnTripValidityEnd(), currentTime);
		ticket.ticket_security_enabled = td.isTicketSecurityEnabled();
		ticket.ticket_security_fallback = td.isTicketSecurityFallback();
		ticket.dynamic_aztec = td.getHasDynamicAztec();

		return ticket;
	}

	/**
	 * The ticket validity start as a UNIX timestamp, in milliseconds.
	 */
	public final void setValidityBegin(long value)
	{
		this.validity_begin = new Date(value);
	}

	/**
	 * The ticket validity end as a UNIX timestamp, in milliseconds.
	 */
	public final void setValidityEnd(long value)
	{
		this.validity_end = new Date(value);
	}

	/**
	 * Gson maps the JSON key next_actions to this field. The field can be null after reading,
	 * which getTicketActions handles.
	 */
	@SerializedName("next_actions")
	private List<TicketAction> ticketActions;

	private Activation activation;

	private Date return_trip_validity_begin;

	private Date return_trip_validity_end;

	/**
	 * Cached result of resolveTicketState; null means the next call recomputes it. It is
	 * transient, so it is never serialized.
	 */
	private transient TicketState mTicketState;

	private boolean ticket_security_enabled = false;

	private boolean ticket_security_fallback = false;

	private boolean dynamic_aztec = false;

	/**
	 * With security on, only an exact, case-sensitive match with the stored device identifier
	 * passes. A null argument fails even when no identifier is stored, and a null stored
	 * identifier fails every non-null argument.
	 */
	public final boolean isDeviceAllowed(String deviceIdentifier)
	{
		// Always allow ticket in case of disabled ticket security
		if (!AppSession.getInstance().isTicketSecuritySupported() || !ticket_security_enabled)
		{
			return true;
		}

		if (deviceIdentifier == null)
		{
			return false;
		}

		return deviceIdentifier.equals(device_identifier);

	}

	public final void setTicketActions(List<TicketAction> ticketActions)
	{
		this.ticketActions = ticketActions;
	}

	/**
	 * Replaces a null list with an empty one and keeps it, so the find methods, equals and
	 * hashCode never see null, and a null list compares equal to an empty one. The live list is
	 * returned, so changes made by the caller change the ticket.
	 */
	public final List<TicketAction> getTicketActions()
	{
		if (ticketActions == null)
		{
			ticketActions = new ArrayList<>();
		}

		return ticketActions;
	}

	public final void setActivation(Activation activation)
	{
		this.activation = activation;
	}

	public final Activation getActivation()
	{
		return activation;
	}

	/**
	 * True only when an activation exists and reports itself activatable; this decides whether
	 * resolveTicketState takes its activation branch.
	 */
	public final boolean hasActivation()
	{
		return activation != null && activation.isActivatable();
	}

	/**
	 * Each of these flag setters clears the cached state, so the next resolveTicketState call
	 * reflects the change.
	 */
	public final void setInvalidated(boolean invalidated)
	{
		this.invalidated = invalidated;
		mTicketState = null;
	}

	public final void setConsumed(boolean consumed)
	{
		this.consumed = consumed;
		mTicketState = null;
	}

	public final void setChecked(boolean checked)
	{
		this.checked = checked;
		mTicketState = null;
	}

	/**
	 * Returns the first active action in list order, skipping null entries, or null if there is
	 * none. The next two methods work the same way for next and pending actions.
	 */
	public final TicketAction findActiveAction()
	{
		for (TicketAction action : getTicketActions())
		{
			if (action != null && action.isActive())
			{
				return action;
			}
		}
		return null;
	}

	public final TicketAction findNextAction()
	{
		for (TicketAction action : getTicketActions())
		{
			if (action != null && action.isNext())
			{
				return action;
			}
		}
		return null;
	}

	public final TicketAction findPendingAction()
	{
		for (TicketAction action : getTicketActions())
		{
			if (action != null && action.isPending())
			{
				return action;
			}
		}
		return null;
	}

	@Override
	public final int hashCode()
	{
		// Folds each field into the result by multiplying by 31, with null fields adding 0. It
		// covers the same fields as equals, so equal tickets hash alike. Return-trip dates,
		// security flags, dynamic_aztec, meta id and backend key affect neither method.
		int result = purchase_id != null ? purchase_id.hashCode() : 0;
		result = 31 * result + (title != null ? title.hashCode() : 0);
		result = 31 * result + (description != null ? description.hashCode() : 0);
		result = 31 * result + (anonymous ? 1 : 0);
		result = 31 * result + (customer_code != null ? customer_code.hashCode() : 0);
		result = 31 * result + (validity_begin != null ? validity_begin.hashCode() : 0);
		result = 31 * result + (validity_end != null ? validity_end.hashCode() : 0);
		result = 31 * result + (display_valid_end != null ? display_valid_end.hashCode() : 0);
		result = 31
			* result
			+ (display_ticket_template_end != null ? display_ticket_template_end.hashCode() : 0);
		result = 31 * result + (valid_datetime_string != null ? valid_datetime_string.hashCode() : 0);
		result = 31 * result + (purchase_datetime != null ? purchase_datetime.hashCode() : 0);
		result = 31 * result + (distribution_method != null ? distribution_method.hashCode() : 0);
		result = 31 * result + getTicketActions().hashCode();
		result = 31 * result + (price != null ? price.hashCode() : 0);
		result = 31 * result + (vat != null ? vat.hashCode() : 0);
		result = 31 * result + (currency != null ? currency.hashCode() : 0);
		result = 31 * result + (device_identifier != null ? device_identifier.hashCode() : 0);
		result = 31 * result + (activation != null ? activation.hashCode() : 0);
		result = 31 * result + (invalidated ? 1 : 0);
		result = 31 * result + (checked ? 1 : 0);
		result = 31 * result + (consumed ? 1 : 0);
		return result;
	}

	@Override
	public final boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}

		// instanceof also admits subclasses of Ticket.
		if (!(o instanceof Ticket))
		{
			return false;
		}

		Ticket ticket = (Ticket) o;

		if (anonymous != ticket.anonymous)
		{
			return false;
		}

		if (!Objects.equals(purchase_id, ticket.purchase_id))
		{
			return false;
		}

		if (!Objects.equals(title, ticket.title))
		{
			return false;
		}

		if (!Objects.equals(description, ticket.description))
		{
			return false;
		}

		if (!Objects.equals(customer_code, ticket.customer_code))
		{
			return false;
		}
		if (!Objects.equals(validity_begin, ticket.validity_begin))
		{
			return false;
		}
		if (!Objects.equals(validity_end, ticket.validity_end))
		{
			return false;
		}
		if (!Objects.equals(display_valid_end, ticket.display_valid_end))
		{
			return false;
		}
		if (!Objects.equals(display_ticket_template_end, ticket.display_ticket_template_end))
		{
			return false;
		}

		if (!Objects.equals(valid_datetime_string, ticket.valid_datetime_string))
		{
			return false;
		}
		if (!Objects.equals(purchase_datetime, ticket.purchase_datetime))
		{
			return false;
		}

		if (!Objects.equals(distribution_method, ticket.distribution_method))
		{
			return false;
		}

		if (!getTicketActions().equals(ticket.getTicketActions()))
		{
			return false;
		}

		// BigDecimal.equals also compares scale, so a price of 1.0 is not equal to 1.00.
		if (!Objects.equals(price, ticket.price))
		{
			return false;
		}

		if (!Objects.equals(vat, ticket.vat))
		{
			return false;
		}

		if (!Objects.equals(currency, ticket.currency))
		{
			return false;
		}

		if (!Objects.equals(device_identifier, ticket.device_identifier))
		{
			return false;
		}

		// The boxed comparison unboxes ticket.invalidated and behaves like ==; the same holds for
		// checked and consumed below.
		if (!Boolean.valueOf(invalidated).equals(ticket.invalidated))
		{
			return false;
		}

		if (!Boolean.valueOf(checked).equals(ticket.checked))
		{
			return false;
		}

		if (!Boolean.valueOf(consumed).equals(ticket.consumed))
		{
			return false;
		}

		return Objects.equals(activation, ticket.activation);

	}

	public final boolean isExternalEntitlement()
	{
		// The constant is on the left, so a null distribution method yields false instead of
		// throwing.
		return "external_entitlement".equals(getDistributionMethod());
	}

	/** A partner's ticket (an external entitlement) is authorized by linking the partner's entitlement. */
	public final boolean isAuthorizable()
	{
		return isExternalEntitlement();
	}

	/**
	 * The comparison is strict: with an effective end of 1000 ms, time 1000 is not yet expired and
	 * time 1001 is.
	 */
	public final boolean isExpiredAt(long timeMillis)
	{
		return getEffectiveEndMillis() < timeMillis;
	}

	/**
	 * Uses the display end, which prefers the ticket template end, so this can disagree with
	 * isExpiredAt; the current time comes from the service's clock.
	 */
	public final boolean isExpired(Context context)
	{
		long currentTime = ServiceAccess.getService(context).getClock().getCurrentTimeMillis();
		return getDisplayEndMillis() < currentTime;
	}

	/**
	 * The branch order sets precedence. Invalidated wins over everything; then checked or expired
	 * tickets get a date-based state; then consumed; and any remaining ticket is unchecked. The
	 * chosen state is reused until a setter clears it or a temporary state's end date has passed.
	 */
	public final TicketState resolveTicketState(
		int purchaseOffsetSeconds,
		Context context)
	{
		Date now = ServiceAccess.getService(context).getClock().getCurrentDate();

		// Only temporary states expire from the cache by time. For example, a cached temporary
		// state ending at 10:05 is rebuilt on a call at 10:06, while a non-temporary one stays
		// until it is cleared.
		if (mTicketState == null || (mTicketState.isTemporary() && now.after(mTicketState.getEndDate())))
		{
			TicketState newTicketState;
			if (invalidated)
			{
				newTicketState = new InvalidatedTicketState(now, null);
			}
			else if (checked || isExpiredAt(now.getTime()))
			{
				// Checked tickets reach this branch even before their validity starts, so the
				// first case handles a start that is still in the future.
				final long nowAsMillis = now.getTime();
				// ticket not yet valid
				if (getValidityBeginMillis() > nowAsMillis)
				{
					newTicketState = new NotYetValidTicketState(
						new Date(purchase_datetime.getTime()),
						new Date(getValidityBeginMillis()));
				}

				// within the given number of seconds after the purchase
				else if (getValidityBeginMillis() <= nowAsMillis && purchase_datetime.getTime() <= nowAsMillis
					&& getPurchaseTimeWithOffset(purchaseOffsetSeconds) > nowAsMillis)
				{
					// Example: a purchase at 10:00:00 with an offset of 30 s stays in this pending
					// state until 10:00:30, provided validity has begun and the purchase time is
					// not in the future.
					newTicketState = new PurchasePendingTicketState(
						new Date(purchase_datetime.getTime()),
						new Date(getPurchaseTimeWithOffset(purchaseOffsetSeconds)));
				}

				// activatable ticket
				else if (hasActivation())
				{
					// With a return trip, only the return-trip end matters: before it the state is
					// the return-trip state, after it the ticket is expired.
					if (hasReturnTrip())
					{
						if (hasReturnTrip() && now.before(return_trip_validity_end))
						{
							newTicketState = new ReturnTripTicketState(
								return_trip_validity_begin,
								return_trip_validity_end);
						}
						else
						{
							// The expiry date here is display_valid_end, or -1 ms when that is
							// unset.
							newTicketState = new ExpiredTicketState(new Date(getDisplayValidEndMillis()), null);
						}
					}
					else
					{
						// Example of the grace window: a validity end of 12:00 and a display end
						// of 12:15 give a grace period at 12:05. Both bounds are exclusive, and an
						// unset display end (-1) leaves no window.
						final long nowMillis = now.getTime();
						// ticket after validity end but before display validity end
						if (!hasReturnTrip()
							&& nowMillis > getValidityEndMillis()
							&& nowMillis < getDisplayValidEndMillis())
						{

							newTicketState = new GracePeriodTicketState(
								new Date(getValidityEndMillis()),
								new Date(getDisplayValidEndMillis()));
						}

						// active activatable ticket
						else if (
							now.after(new Date(getValidityBeginMillis()))
								&& now.before(new Date(getValidityEndMillis())))
						{
							// The ticket is active only strictly inside its validity window, and
							// the state starts at purchase time plus offset rather than at
							// validity begin.
							newTicketState = new ActiveTicketState(
								new Date(getPurchaseTimeWithOffset(purchaseOffsetSeconds)), new Date(getValidityEndMillis()));
						}

						// otherwise treated as expired
						else
						{
							newTicketState = new ExpiredTicketState(new Date(getDisplayValidEndMillis()), null);
						}
					}
				}

				// ticket without activation
				else
				{
					// Tickets without activation use a window from validity begin to effective end
					// that includes both ends.
					final long nowMillis = now.getTime();
					if (getValidityBeginMillis() <= nowMillis && getEffectiveEndMillis() >= nowMillis)
					{
						// validFrom is the later of purchase time plus offset and validity begin;
						// for example, a begin of 09:00 and a purchase plus offset of 09:00:30
						// give 09:00:30.
						Date validFrom = new Date(getPurchaseTimeWithOffset(purchaseOffsetSeconds)
							- getValidityBeginMillis()
							> 0
							? getPurchaseTimeWithOffset(purchaseOffsetSeconds)
							: getValidityBeginMillis());
						newTicketState = new ActiveTicketState(validFrom, new Date(getEffectiveEndMillis()));
					}
					else if (isExpiredAt(now.getTime()))
					{
						newTicketState = new ExpiredTicketState(new Date(getEffectiveEndMillis()), null);
					}
					else
					{
						newTicketState = new EmptyTicketState(null, null);
					}
				}
			}
			else if (consumed)
			{
				newTicketState = new ConsumedTicketState(now, null);
			}
			else
			{
				// The secured flag requires both app support and this ticket's own setting, the
				// same pair that isDeviceAllowed checks.
				boolean isSecured = AppSession.getInstance().isTicketSecuritySupported() && isTicketSecurityEnabled();
				newTicketState = new UncheckedTicketState(now, isSecured, device_identifier);
			}
			mTicketState = newTicketState;
		}

		return mTicketState;
	}

	/**
	 * Both return-trip setters clear the cache, because the activation branch depends on these
	 * dates.
	 */
	public final void setReturnTripValidityBegin(Date return_trip_validity_begin)
	{
		this.return_trip_validity_begin = return_trip_validity_begin;
		this.mTicketState = null;
	}

	public final Date getReturnTripValidityBegin()
	{
		return return_trip_validity_begin;
	}

	public final void setReturnTripValidityEnd(Date return_trip_validity_end)
	{
		this.return_trip_validity_end = return_trip_validity_end;
		this.mTicketState = null;
	}

	public final Date getReturnTripValidityEnd()
	{
		return return_trip_validity_end;
	}

	/**
	 * Both dates are needed; only one of them counts as no return trip.
	 */
	public final boolean hasReturnTrip()
	{
		return return_trip_validity_begin != null && return_trip_validity_end != null;
	}

	public final long getPurchaseMillis()
	{
		return purchase_datetime.getTime();
	}

	/**
	 * The purchase time plus the given number of seconds, in milliseconds.
	 */
	public final long getPurchaseTimeWithOffset(int offset)
	{
		// offset * 1000 is computed as an int before widening, so offsets above 2147483 s wrap
		// around; for example, 30 gives the purchase time plus 30000 ms.
		return purchase_datetime.getTime() + offset * 1000;
	}

	/**
	 * The date of the activation.
	 */
	public final Date getActivationTime()
	{
		// Requires an activation; without one this dereferences null.
		return activation.getDetails().getDate();
	}

	/**
	 * The ticket validity start as a UNIX timestamp, in milliseconds.
	 */
	public final long getValidityBeginMillis()
	{
		if (validity_begin == null)
		{
			return new Date(0).getTime();
		}
		return validity_begin.getTime();
	}

	/**
	 * The ticket validity end as a UNIX timestamp, in milliseconds.
	 */
	public final long getValidityEndMillis()
	{
		if (validity_end == null)
		{
			return new Date(0).getTime();
		}
		return validity_end.getTime();
	}

	// Getters and Setters

	public final String getPurchaseId()
	{
		return purchase_id;
	}

	public final void setPurchaseId(String purchase_id)
	{
		this.purchase_id = purchase_id;
	}

	public final String getTitle()
	{
		return title;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final void setAnonymous(boolean anonymous)
	{
		this.anonymous = anonymous;
	}

	public final boolean isAnonymous()
	{
		return anonymous;
	}

	public final boolean hasDescription()
	{
		// isGraphic needs at least one printable, non-whitespace character, so a description made
		// only of spaces counts as absent; hasDeviceIdentifier applies the same test.
		return description != null && TextUtils.isGraphic(description);
	}

	public final String getDescription()
	{
		return description;
	}

	public final void setDescription(String description)
	{
		this.description = description;
	}

	public final String getCustomerCode()
	{
		return customer_code;
	}

	public final void setCustomerCode(String customer_code)
	{
		this.customer_code = customer_code;
	}

	/**
	 * Negative values clear the date, and the getter reports an unset date as -1, so setting -5
	 * reads back as -1; the template-end setter works the same way.
	 */
	public final void setDisplayValidEnd(long displayValidEndMillis)
	{
		if (displayValidEndMillis >= 0)
		{
			this.display_valid_end = new Date(displayValidEndMillis);
		}
		else
		{
			this.display_valid_end = null;
		}
	}

	public final long getDisplayValidEndMillis()
	{
		return this.display_valid_end != null ? this.display_valid_end.getTime() : -1;
	}

	public final void setDisplayTicketTemplateEnd(long displayTicketTemplateEndMillis)
	{
		if (displayTicketTemplateEndMillis >= 0)
		{
			this.display_ticket_template_end = new Date(displayTicketTemplateEndMillis);
		}
		else
		{
			this.display_ticket_template_end = null;
		}
	}

	public final long getDisplayTicketTemplateEndMillis()
	{
		return this.display_ticket_template_end != null ? this.display_ticket_template_end.getTime() : -1;
	}

	/**
	 * Prefers display_valid_end when it is set and non-negative, otherwise uses the validity end.
	 * For example, a validity end of 12:00 with a display end of 12:15 gives 12:15, and with
	 * neither set the result is 0.
	 */
	public final long getEffectiveEndMillis()
	{
		return this.display_valid_end != null ? this.display_valid_end.getTime() >= 0 ? this.display_valid_end
			.getTime() : getValidityEndMillis() : getValidityEndMillis();
	}

	public final long getDisplayEndMillis()
	{
		// Falls back in the same way: the template end if it is set and non-negative, otherwise
		// the effective end.
		return this.display_ticket_template_end != null
			? this.display_ticket_template_end.getTime() >= 0 ? getDisplayTicketTemplateEndMillis() : getEffectiveEndMillis()
			: getEffectiveEndMillis();
	}

	public final void setDistributionMethod(String distribution_method)
	{
		this.distribution_method = distribution_method;
	}

	public final String getDistributionMethod()
	{
		return this.distribution_method;
	}

	public final String getValidDatetimeString()
	{
		return this.valid_datetime_string;
	}

	public final void setValidDatetimeString(String valid_datetime_string)
	{
		this.valid_datetime_string = valid_datetime_string;
	}

	public final void setPurchaseDatetime(long purchase_datetime)
	{
		this.purchase_datetime = new Date(purchase_datetime);
	}

	public final void setDeviceIdentifier(String deviceIdentifier)
	{
		this.device_identifier = deviceIdentifier;
	}

	public final String getDeviceIdentifier()
	{
		return device_identifier;
	}

	public final boolean hasDeviceIdentifier()
	{
		return device_identifier != null && TextUtils.isGraphic(device_identifier);
	}

	public final BigDecimal getPrice()
	{
		return price;
	}

	public final void setPrice(String price)
	{
		// Parses the text with BigDecimal; malformed text throws NumberFormatException, and null
		// clears the price. setVat behaves the same way.
		this.price = price == null ? null : new BigDecimal(price);
	}

	public final void setVat(String vat)
	{
		this.vat = vat == null ? null : new BigDecimal(vat);
	}

	public final BigDecimal getVat()
	{
		return vat;
	}

	public final String getCurrency()
	{
		return currency;
	}

	public final void setCurrency(String currency)
	{
		this.currency = currency;
	}

	public final boolean isTicketSecurityEnabled()
	{
		return ticket_security_enabled;
	}

	public final void setTicketSecurityEnabled(boolean ticketSecurityEnabled)
	{
		this.ticket_security_enabled = ticketSecurityEnabled;
	}

	public final boolean isTicketSecurityFallback()
	{
		return ticket_security_fallback;
	}

	public final void setTicketSecurityFallback(boolean ticketSecurityFallback)
	{
		this.ticket_security_fallback = ticketSecurityFallback;
	}

	public final void setBackendKey(String backend_key)
	{
		this.backend_key = backend_key;
	}

	public final String getMetaId()
	{
		if (meta_id == null)
		{
			// String concatenation turns a null part into the text null, so purchase id P1 with no
			// backend key gives P1_null. The result stays cached even if backend_key changes
			// later.
			meta_id = purchase_id + '_' + backend_key;
		}
		return meta_id;
	}

	public final void setMetaId(String meta_id)
	{
		this.meta_id = meta_id;
	}

	/**
	 * Creates the request data identifying this ticket.
	 */
	public final TicketRequest toRequestData()
	{
		TicketRequest request = new TicketRequest();
		request.setPurchaseId(getPurchaseId());
		request.setCustomerCode(getCustomerCode());
		request.anonymous = anonymous;
		return request;
	}

	public final ProductIdentifier getProductIdentifier()
	{
		// The priority is pending, then next, then active action; each matching action is found a
		// second time to read its product.
		if (findPendingAction() != null)
		{
			return findPendingAction().getProduct().getProductIdentifier();
		}
		else if (findNextAction() != null)
		{
			return findNextAction().getProduct().getProductIdentifier();
		}
		else if (findActiveAction() != null)
		{
			return findActiveAction().getProduct().getProductIdentifier();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Whether the ticket's barcode is made on the device (from its template's content) rather than
	 * shown in its template.
	 */
	public final boolean hasDynamicAztec()
	{
		return dynamic_aztec;
	}

	/**
	 * The latest end of the return trip that an activation starts, null without an activation or
	 * limit.
	 */
	public final Date getMaxReturnTripValidityEnd()
	{
		return activation == null ? null : activation.getMaxReturnTripValidityEnd();
	}

	/**
	 * Whether the ticket's template has come (not stored with the ticket: its store tells it).
	 */
	private transient boolean hasTemplate = false;

	public final boolean hasTemplate()
	{
		return hasTemplate;
	}

	public final void setTemplate(boolean hasTemplate)
	{
		this.hasTemplate = hasTemplate;
	}
}

// Stand-in for the 3DSpace platform: stream (file) check-in on the in-memory store. A check-in ticket names
// the user, file store and mode, and the server's check-in URL; a JPEG stream check-in info names the object
// (a representation), the file and its format (the file's extension); the check-in records the file on the
// object (Bus.files: name, format, size, store), replacing the stream it had. The upload itself (the file
// server) is not rebuilt: no bytes reach the stand-in, so the recorded size is 0.
package com.lanvebex.platform.standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.lanvebex.platform.model.itf.IStreamCheckinInfosBuilder;
import com.lanvebex.platform.model.itf.IStreamInformationServices;
import com.lanvebex.platform.model.itf.IStreamPreCheckin;

import matrix.db.Context;
import matrix.db.TicketWrapper;
import matrix.util.MatrixException;

public final class StreamService implements IStreamPreCheckin, IStreamCheckinInfosBuilder, IStreamInformationServices {

    public static final StreamService INSTANCE = new StreamService();

    public static final String DEFAULT_STORE = "STORE";

    private StreamService() {
    }

    /** The file store of a name (the default store when none is named). */
    @Override
    public Object getStore(Context context, String storeName) {
        return storeName == null || storeName.isEmpty() ? DEFAULT_STORE : storeName;
    }

    /** A ticket for one check-in by the context's user into the store, posted to the server's check-in URL. */
    @Override
    public TicketWrapper getCheckInTicket(Context context, Object store, int checkinMode) {
        String ticket = context.getUser() + "|" + store + "|" + checkinMode + "|" + UUID.randomUUID();
        return new TicketWrapper(Base64.getUrlEncoder().withoutPadding().encodeToString(
                ticket.getBytes(StandardCharsets.UTF_8)), context.getSession().getConnectString()
                        + "/fcs/servlet/fcs/checkin?store=" + URLEncoder.encode(store.toString(), StandardCharsets.UTF_8));
    }

    @Override
    public Object buildJpegStreamCheckinInfo(String physicalid, String fileName, String receipt, String title,
            String format, String md5) {
        return new CheckinInfo(physicalid, fileName, format);
    }

    /** Records each file on its object, in the store (the default store when none is named). */
    public void checkin(Context context, List<?> infos, String storeName) throws MatrixException {
        for (Object item : infos) {
            CheckinInfo info = (CheckinInfo) item;
            Bus bus = Store.INSTANCE.get(info.physicalid);
            if (bus == null || bus.isConnection()) {
                throw new MatrixException("Business object '" + info.physicalid + "' does not exist");
            }
            Map<String, String> file = new LinkedHashMap<>();
            file.put("name", info.fileName);
            file.put("format", info.format);
            file.put("size", "0");
            file.put("store", getStore(context, storeName).toString());
            Store.INSTANCE.touch(context, bus);
            bus.files.clear();
            bus.files.add(file);
        }
    }

    /** A file to check in on an object. */
    private static final class CheckinInfo {
        final String physicalid;
        final String fileName;
        final String format;

        CheckinInfo(String physicalid, String fileName, String format) {
            this.physicalid = physicalid;
            this.fileName = fileName;
            this.format = format;
        }
    }
}

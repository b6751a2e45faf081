// Stand-in for the native navigator behind the external functions in com/mapbox/directions/route:
// content equality and hashes of route tables, and the nearest point on a route geometry.
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define COMPARE(f) Java_com_mapbox_directions_route_DirectionsRouteCompareUtils_##f
#define HASH(f) Java_com_mapbox_directions_route_DirectionsRouteHashUtils_##f
#define GEOMETRY(f) Java_com_mapbox_directions_route_DirectionsRouteGeometryUtils_##f

/*
 * The bytes behind a DataRef, direct or heap: FlatBufferBuilder hands out heap buffers and the
 * readers pass on the buffer they read, so a heap buffer's array is taken for the length of a call.
 */
typedef struct {
    const uint8_t *base;
    jbyteArray array;
    jbyte *elements;
} bytes_t;

static jobject buffer_of(JNIEnv *env, jobject ref) {
    jclass c = (*env)->GetObjectClass(env, ref);
    jfieldID f = (*env)->GetFieldID(env, c, "buffer", "Ljava/nio/ByteBuffer;");
    return (*env)->GetObjectField(env, ref, f);
}

static void open_bytes(JNIEnv *env, jobject buffer, bytes_t *b) {
    b->array = NULL;
    b->base = (*env)->GetDirectBufferAddress(env, buffer);
    if (b->base != NULL) return;
    jclass c = (*env)->GetObjectClass(env, buffer);
    jint offset = (*env)->CallIntMethod(env, buffer, (*env)->GetMethodID(env, c, "arrayOffset", "()I"));
    b->array = (*env)->CallObjectMethod(env, buffer, (*env)->GetMethodID(env, c, "array", "()[B"));
    b->elements = (*env)->GetByteArrayElements(env, b->array, NULL);
    b->base = (const uint8_t *) b->elements + offset;
}

static void close_bytes(JNIEnv *env, bytes_t *b) {
    if (b->array != NULL) (*env)->ReleaseByteArrayElements(env, b->array, b->elements, JNI_ABORT);
}

// FlatBuffers data is little-endian whatever the machine, so reads go byte by byte.
static uint32_t rd32(const uint8_t *p) {
    return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t) p[3] << 24;
}

static uint16_t rd16(const uint8_t *p) {
    return p[0] | p[1] << 8;
}

static double rd_double(const uint8_t *p) {
    uint64_t bits = rd32(p) | (uint64_t) rd32(p + 4) << 32;
    double d;
    memcpy(&d, &bits, sizeof d);
    return d;
}

// A uoffset counts forward from where it is stored.
static const uint8_t *follow(const uint8_t *p) {
    return p + rd32(p);
}

// The field's offset inside the table, or 0 when the field is absent.
static int field_offset(const uint8_t *table, int slot) {
    const uint8_t *vtable = table - (int32_t) rd32(table);
    return slot < rd16(vtable) ? rd16(vtable + slot) : 0;
}

typedef struct {
    uint8_t *data;
    size_t length, capacity;
} out_t;

static void put(out_t *o, const void *p, size_t n) {
    if (o->length + n > o->capacity) {
        o->capacity = (o->length + n) * 2;
        o->data = realloc(o->data, o->capacity);
    }
    memcpy(o->data + o->length, p, n);
    o->length += n;
}

static void put_byte(out_t *o, uint8_t v) {
    put(o, &v, 1);
}

static void put32(out_t *o, uint32_t v) {
    uint8_t b[4] = {v, v >> 8, v >> 16, v >> 24};
    put(o, b, 4);
}

/*
 * A table whose layout this project's readers do not spell out is taken as the bytes it stores
 * inline: each present field runs to the next field stored after it, or to the table's end. Its
 * strings, vectors and child tables are not followed, since nothing tells an offset from an int.
 */
static void canon_inline(out_t *o, const uint8_t *table) {
    const uint8_t *vtable = table - (int32_t) rd32(table);
    int fields = (rd16(vtable) - 4) / 2, size = rd16(vtable + 2);
    put32(o, fields);
    for (int i = 0; i < fields; i++) {
        int start = rd16(vtable + 4 + 2 * i), end = size;
        put_byte(o, start != 0);
        if (start == 0) continue;
        for (int j = 0; j < fields; j++) {
            int other = rd16(vtable + 4 + 2 * j);
            if (other > start && other < end) end = other;
        }
        put32(o, end - start);
        put(o, table + start, end - start);
    }
}

/*
 * Writes a table's content in a form that does not depend on where its parts sit in the buffer,
 * so equal content built into different buffers gives the same bytes. The layout has one letter
 * for each field, in slot order, as the readers in com/mapbox/directions/generated read them:
 *   b, i  a byte or int with a default of 0: left out reads as 0, so it is written as 0
 *   B, D  an optional byte or double: left out reads as null, so presence is written
 *   s     a string or byte vector
 *   c     a 16-byte coordinate stored inline
 *   w     a vector of 16-byte coordinates
 *   e     a vector of enum wrapper tables (layout "bbs")
 *   g     a vector of tables whose layout is not spelled out here
 *   t     a table whose layout is not spelled out here
 * A NULL layout stands for a table whose layout is not spelled out here.
 */
static void canon_table(out_t *o, const uint8_t *table, const char *layout) {
    static const uint8_t zeros[8];
    if (layout == NULL) {
        canon_inline(o, table);
        return;
    }
    for (int i = 0; layout[i]; i++) {
        int offset = field_offset(table, 4 + 2 * i);
        const uint8_t *f = table + offset;
        char kind = layout[i];
        if (kind == 'b' || kind == 'i') {
            put(o, offset ? f : zeros, kind == 'b' ? 1 : 4);
            continue;
        }
        put_byte(o, offset != 0);
        if (offset == 0) continue;
        switch (kind) {
        case 'B': put(o, f, 1); break;
        case 'D': put(o, f, 8); break;
        case 'c': put(o, f, 16); break;
        case 's': case 'w': {
            const uint8_t *v = follow(f);
            uint32_t n = rd32(v);
            put32(o, n);
            put(o, v + 4, kind == 's' ? n : n * 16);
            break;
        }
        case 'e': case 'g': {
            const uint8_t *v = follow(f);
            uint32_t n = rd32(v);
            put32(o, n);
            for (uint32_t j = 0; j < n; j++) {
                canon_table(o, follow(v + 4 + 4 * j), kind == 'e' ? "bbs" : NULL);
            }
            break;
        }
        case 't': canon_table(o, follow(f), NULL); break;
        }
    }
}

// A missing table (a null DataRef) is written as a single 0, which no present table starts with.
static out_t canon(JNIEnv *env, jobject ref, jint position, const char *layout) {
    out_t o = {NULL, 0, 0};
    put_byte(&o, ref != NULL);
    if (ref == NULL) return o;
    bytes_t b;
    open_bytes(env, buffer_of(env, ref), &b);
    canon_table(&o, b.base + position, layout);
    close_bytes(env, &b);
    return o;
}

// 64-bit FNV-1a, so a change in any byte of the content changes the hash.
static jlong fnv(const uint8_t *p, size_t n) {
    uint64_t h = 0xcbf29ce484222325ULL;
    for (size_t i = 0; i < n; i++) {
        h ^= p[i];
        h *= 0x100000001b3ULL;
    }
    return (jlong) h;
}

static jboolean tables_equal(JNIEnv *env, jobject r1, jint p1, jobject r2, jint p2, const char *layout) {
    out_t a = canon(env, r1, p1, layout), b = canon(env, r2, p2, layout);
    jboolean equal = a.length == b.length && memcmp(a.data, b.data, a.length) == 0;
    free(a.data);
    free(b.data);
    return equal;
}

static jlong table_hash(JNIEnv *env, jobject ref, jint position, const char *layout) {
    out_t o = canon(env, ref, position, layout);
    jlong h = fnv(o.data, o.length);
    free(o.data);
    return h;
}

#define TABLE(name, layout)                                                                     \
    JNIEXPORT jboolean JNICALL COMPARE(name##Equal)(JNIEnv *env, jclass c, jobject r1, jint p1, \
                                                    jobject r2, jint p2) {                      \
        return tables_equal(env, r1, p1, r2, p2, layout);                                       \
    }                                                                                           \
    JNIEXPORT jlong JNICALL HASH(name##Hash)(JNIEnv *env, jclass c, jobject r, jint p) {        \
        return table_hash(env, r, p, layout);                                                   \
    }

// The tables that this project reads, with the layouts of their readers.
TABLE(bannerText, "sgBBDBs")
TABLE(closure, "biis")
TABLE(waypoint, "bscDs")
TABLE(interchange, "ss")
TABLE(intersectionGeometry, "bsws")
TABLE(laneAccess, "es")
TABLE(mergingArea, "Bs")
TABLE(tollCollection, "Bss")
TABLE(tollCost, "bsts")
TABLE(voiceInstructions, "bDsss")

// The tables that no reader here spells out.
TABLE(admin, NULL)
TABLE(amenity, NULL)
TABLE(annotation, NULL)
TABLE(bannerComponent, NULL)
TABLE(bannerInstructions, NULL)
TABLE(bannerView, NULL)
TABLE(congestion, NULL)
TABLE(costPerVehicleSize, NULL)
TABLE(incident, NULL)
TABLE(intersection, NULL)
TABLE(intersectionLanes, NULL)
TABLE(junction, NULL)
TABLE(leg, NULL)
TABLE(maneuver, NULL)
TABLE(mapEntry, NULL)
TABLE(maxSpeed, NULL)
TABLE(notification, NULL)
TABLE(notificationDetails, NULL)
TABLE(paymentMethods, NULL)
TABLE(responseMetadata, NULL)
TABLE(restStop, NULL)
TABLE(route, NULL)
TABLE(routeOptions, NULL)
TABLE(shield, NULL)
TABLE(silentWaypoint, NULL)
TABLE(step, NULL)
TABLE(streetsV8, NULL)
TABLE(trafficCodes, NULL)

// Coordinates come as plain doubles; they are equal when their bits are, as their hash is of bits.
JNIEXPORT jboolean JNICALL COMPARE(coordinateEqual)(JNIEnv *env, jclass c, jdouble lat1, jdouble lon1,
                                                     jdouble lat2, jdouble lon2) {
    double a[2] = {lat1, lon1}, b[2] = {lat2, lon2};
    return memcmp(a, b, sizeof a) == 0;
}

JNIEXPORT jlong JNICALL HASH(coordinateHash)(JNIEnv *env, jclass c, jdouble x, jdouble y) {
    double v[2] = {x, y};
    return fnv((const uint8_t *) v, sizeof v);
}

// The stand-in keeps no native state, so there is nothing to register or to free.
JNIEXPORT void JNICALL COMPARE(nativeSelfRegister)(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL HASH(nativeSelfRegister)(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL GEOMETRY(nativeSelfRegister)(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL COMPARE(cleanNativePeer)(JNIEnv *env, jclass c, jlong peer) {}
JNIEXPORT void JNICALL HASH(cleanNativePeer)(JNIEnv *env, jclass c, jlong peer) {}
JNIEXPORT void JNICALL GEOMETRY(cleanNativePeer)(JNIEnv *env, jclass c, jlong peer) {}

#define RAD (M_PI / 180)
// WGS84, which cheap-ruler and ECEF both measure on.
#define WGS84_A 6378137.0
#define WGS84_F (1 / 298.257223563)
#define WGS84_E2 (WGS84_F * (2 - WGS84_F))
// Turf measures on a sphere of the mean earth radius.
#define TURF_RADIUS 6371008.8

typedef struct {
    double lon, lat;
} lonlat_t;

/*
 * One way of measuring: how far along segment a-b the point nearest p lies (0 to 1), how far p is
 * from there, and how long the segment is, all in meters.
 */
typedef void (*measure_t)(const void *ctx, lonlat_t a, lonlat_t b, lonlat_t p, double *t,
                          double *to, double *length);

// cheap-ruler: a flat projection scaled for the point's latitude, exact enough over city distances.
typedef struct {
    double kx, ky;
} ruler_t;

static double wrap(double degrees) {
    while (degrees < -180) degrees += 360;
    while (degrees > 180) degrees -= 360;
    return degrees;
}

static void measure_ruler(const void *ctx, lonlat_t a, lonlat_t b, lonlat_t p, double *t,
                          double *to, double *length) {
    const ruler_t *r = ctx;
    double dx = wrap(b.lon - a.lon) * r->kx, dy = (b.lat - a.lat) * r->ky;
    double px = wrap(p.lon - a.lon) * r->kx, py = (p.lat - a.lat) * r->ky;
    double sq = dx * dx + dy * dy;
    *t = sq > 0 ? fmin(1, fmax(0, (px * dx + py * dy) / sq)) : 0;
    *to = hypot(px - *t * dx, py - *t * dy);
    *length = sqrt(sq);
}

typedef struct {
    double x, y, z;
} vec_t;

static vec_t sub(vec_t a, vec_t b) { return (vec_t){a.x - b.x, a.y - b.y, a.z - b.z}; }
static double dot(vec_t a, vec_t b) { return a.x * b.x + a.y * b.y + a.z * b.z; }
static vec_t cross(vec_t a, vec_t b) {
    return (vec_t){a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x};
}
static double norm(vec_t a) { return sqrt(dot(a, a)); }

static vec_t unit(lonlat_t p) {
    double lon = p.lon * RAD, lat = p.lat * RAD;
    return (vec_t){cos(lat) * cos(lon), cos(lat) * sin(lon), sin(lat)};
}

// Great-circle distance on turf's sphere, from the chord between two unit vectors.
static double arc_length(vec_t a, vec_t b) {
    double half_chord = norm(sub(a, b)) / 2;
    return 2 * TURF_RADIUS * asin(fmin(1, half_chord));
}

/*
 * turf: the nearest point on the great-circle arc, found by projecting p onto the arc's plane; a
 * projection that falls outside the arc gives way to the nearer end.
 */
static void measure_turf(const void *ctx, lonlat_t a, lonlat_t b, lonlat_t p, double *t,
                         double *to, double *length) {
    vec_t va = unit(a), vb = unit(b), vp = unit(p), n = cross(va, vb);
    *length = arc_length(va, vb);
    vec_t q = va;
    if (norm(n) > 0) {
        double k = dot(vp, n) / dot(n, n);
        vec_t c = sub(vp, (vec_t){n.x * k, n.y * k, n.z * k});
        double len = norm(c);
        c = (vec_t){c.x / len, c.y / len, c.z / len};
        if (dot(cross(va, c), n) >= 0 && dot(cross(c, vb), n) >= 0) q = c;
        else q = arc_length(vp, va) <= arc_length(vp, vb) ? va : vb;
    }
    *t = *length > 0 ? arc_length(va, q) / *length : 0;
    *to = arc_length(vp, q);
}

// ECEF: earth-centred coordinates on the WGS84 ellipsoid, measured along straight chords.
static vec_t ecef(lonlat_t p) {
    double lon = p.lon * RAD, lat = p.lat * RAD;
    double n = WGS84_A / sqrt(1 - WGS84_E2 * sin(lat) * sin(lat));
    return (vec_t){n * cos(lat) * cos(lon), n * cos(lat) * sin(lon), n * (1 - WGS84_E2) * sin(lat)};
}

static void measure_ecef(const void *ctx, lonlat_t a, lonlat_t b, lonlat_t p, double *t,
                         double *to, double *length) {
    vec_t va = ecef(a), ab = sub(ecef(b), va), ap = sub(ecef(p), va);
    double sq = dot(ab, ab);
    *t = sq > 0 ? fmin(1, fmax(0, dot(ap, ab) / sq)) : 0;
    *to = norm(sub(ap, (vec_t){ab.x * *t, ab.y * *t, ab.z * *t}));
    *length = sqrt(sq);
}

/*
 * The route's DataRef holds a finished FlatBuffer whose root offset, at the buffer's position,
 * points to the geometry: a vector of 16-byte coordinates, longitude then latitude. That geometry
 * is the leg's own, so routeIndex and legIndex select nothing further here.
 */
static jobject nearest(JNIEnv *env, jobject route, jobject point, measure_t measure, int ruler) {
    jclass pc = (*env)->GetObjectClass(env, point);
    lonlat_t p = {(*env)->CallDoubleMethod(env, point, (*env)->GetMethodID(env, pc, "longitude", "()D")),
                  (*env)->CallDoubleMethod(env, point, (*env)->GetMethodID(env, pc, "latitude", "()D"))};
    ruler_t r = {0, 0};
    if (ruler) {
        // cheap-ruler's scale factors for the point's latitude, on the WGS84 ellipsoid.
        double m = RAD * WGS84_A, coslat = cos(p.lat * RAD);
        double w2 = 1 / (1 - WGS84_E2 * (1 - coslat * coslat)), w = sqrt(w2);
        r.kx = m * w * coslat;
        r.ky = m * w * w2 * (1 - WGS84_E2);
    }
    jobject buffer = buffer_of(env, route);
    jclass bc = (*env)->GetObjectClass(env, buffer);
    jint position = (*env)->CallIntMethod(env, buffer, (*env)->GetMethodID(env, bc, "position", "()I"));
    bytes_t b;
    open_bytes(env, buffer, &b);
    const uint8_t *vector = follow(b.base + position);
    uint32_t count = rd32(vector);
    int index = 0;
    double best_t = 0, best_to = INFINITY, best_along = 0, along = 0;
    // A single point is a segment of no length, so it is still the nearest point.
    uint32_t segments = count > 1 ? count - 1 : count;
    for (uint32_t i = 0; i < segments; i++) {
        const uint8_t *c = vector + 4 + 16 * i, *d = i + 1 < count ? c + 16 : c;
        lonlat_t a = {rd_double(c), rd_double(c + 8)}, e = {rd_double(d), rd_double(d + 8)};
        double t, to, length;
        measure(&r, a, e, p, &t, &to, &length);
        if (to < best_to) {
            index = i;
            best_t = t;
            best_to = to;
            best_along = along + t * length;
        }
        along += length;
    }
    close_bytes(env, &b);
    jclass builder = (*env)->FindClass(env, "com/mapbox/directions/route/NearestPointOnRoute$Builder");
    jobject made = (*env)->NewObject(env, builder, (*env)->GetMethodID(env, builder, "<init>", "(IDDD)V"),
                                     index, best_t, best_along, best_to);
    jmethodID build = (*env)->GetMethodID(env, builder, "build",
                                          "()Lcom/mapbox/directions/route/NearestPointOnRoute;");
    return (*env)->CallObjectMethod(env, made, build);
}

JNIEXPORT jobject JNICALL GEOMETRY(nearestPointOnGeometryCheapRuler)(JNIEnv *env, jclass c, jobject route,
                                                                     jint routeIndex, jint legIndex,
                                                                     jobject point) {
    return nearest(env, route, point, measure_ruler, 1);
}

JNIEXPORT jobject JNICALL GEOMETRY(nearestPointOnGeometryTurf)(JNIEnv *env, jclass c, jobject route,
                                                               jint routeIndex, jint legIndex,
                                                               jobject point) {
    return nearest(env, route, point, measure_turf, 0);
}

JNIEXPORT jobject JNICALL GEOMETRY(nearestPointOnGeometryEcef)(JNIEnv *env, jclass c, jobject route,
                                                               jint routeIndex, jint legIndex,
                                                               jobject point) {
    return nearest(env, route, point, measure_ecef, 0);
}
